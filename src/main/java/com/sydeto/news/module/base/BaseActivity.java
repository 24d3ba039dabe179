/*
 * Base screen that adds each created activity to ActManager's stack. It also hands RxJava chains a
 * converter that disposes them once the lifecycle reaches destroy. BaseFragment calls the same
 * static helper with its own lifecycle.
 */
package com.sydeto.news.module.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.sydeto.news.util.ActManager;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.subjects.CompletableSubject;

/**
 * Base of the app's screens: keeps the screen in ActManager's stack and ends the presenters'
 * streams when the screen is destroyed.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActManager.getActManager().addActivity(this);
    }

    public <X> AutoDisposeConverter<X> bindAutoDispose() {
        return untilDestroy(getLifecycle());
    }

    /**
     * Each call makes a new subject, and completing it ends the AutoDispose scope. If the
     * lifecycle is already destroyed, the subject completes at once, so a chain subscribed too
     * late is disposed right away. Otherwise it would wait for an ON_DESTROY event that never
     * comes.
     */
    static <X> AutoDisposeConverter<X> untilDestroy(Lifecycle lifecycle) {
        CompletableSubject end = CompletableSubject.create();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            end.onComplete();
        } else {
            lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    end.onComplete();
                }
            });
        }
        return AutoDispose.autoDisposable(() -> end);
    }
}
