/*
 * Base page: onCreateView inflates the subclass layout without attaching it to the container. It
 * then calls setPresenter(null), initView and initData in that order and returns the view. The
 * null lets each subclass create its own presenter, as NewsArticleView does.
 */
package com.sydeto.news.module.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.uber.autodispose.AutoDisposeConverter;

/**
 * Base of the app's pages: inflates attachLayoutId(), then sets the presenter, the views and the
 * data, in that order.
 */
public abstract class BaseFragment<T> extends Fragment implements IBaseView<T> {

    protected abstract int attachLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData() throws NullPointerException;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(attachLayoutId(), container, false);
        setPresenter(null);
        initView(view);
        initData();
        return view;
    }

    @Override
    public <X> AutoDisposeConverter<X> bindAutoDispose() {
        // This uses the fragment's lifecycle, not the view's, so chains end when the fragment is
        // destroyed, not when its view is torn down.
        return BaseActivity.untilDestroy(getLifecycle());
    }
}
