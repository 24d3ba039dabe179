package com.sydeto.news.module.mine;

import java.util.HashMap;
import java.util.List;

/**
 * Presenter of the mine page. MineFragment loads its rows itself, so this only hands rows and
 * refreshes back to the view.
 */
public class MinePresenter implements IMine.Presenter {

    private IMine.View view;

    public MinePresenter(IMine.View view) {
        this.view = view;
    }

    @Override
    public void doLoadData(HashMap<String, Object> parms) {
        view.onLoadData();
    }

    @Override
    public void doLoadMoreData() {

    }

    @Override
    public void doSetAdapter(List<?> datas) {
        view.onSetAdapter(datas);
    }

    @Override
    public void doShowNetError() {
        view.onShowNetError();
    }

    @Override
    public void doRefresh() {
        view.onLoadData();
    }
}
