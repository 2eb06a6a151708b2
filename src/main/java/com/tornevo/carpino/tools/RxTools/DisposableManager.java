/*
 * Keeps one process-wide CompositeDisposable that collects subscriptions through add() and
 * releases them all through dispose(). The shared container is created lazily, and a new one
 * replaces it once it has been disposed. The other dispose overloads work only on the arguments
 * given and never touch the shared container.
 */
package com.tornevo.carpino.tools.RxTools;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public final class DisposableManager {

    /**
     * Shared by every caller in the process; read only through getCompositeDisposable(), which may
     * replace it.
     */
    private static CompositeDisposable compositeDisposable;

    private DisposableManager() {
        try {
            throw new IllegalAccessException("Do Not Instantiating");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void add(Disposable disposable) {
        // Null or already-disposed items are skipped, so the shared container never receives a
        // dead subscription.
        if (disposable == null) return;
        if (disposable.isDisposed()) return;
        getCompositeDisposable().add(disposable);
    }

    /**
     * Disposes the shared disposables; a new container is created on next use
     */
    public static void dispose() {
        getCompositeDisposable().dispose();
    }

    public static void dispose(Disposable disposable) {
        if (disposable == null) return;
        if (disposable.isDisposed()) return;
        disposable.dispose();
    }

    public static void dispose(Disposable... disposables) {
        if (disposables == null) return;
        for (Disposable disposable : disposables) {
            if (disposable == null) continue;
            if (disposable.isDisposed()) continue;
            disposable.dispose();
        }
    }

    public static void dispose(CompositeDisposable compositeDisposable) {
        if (compositeDisposable == null) return;
        if (compositeDisposable.isDisposed()) return;
        compositeDisposable.dispose();
    }

    /**
     * A disposed CompositeDisposable disposes anything added to it at once, so it is replaced here
     * before handing it out.
     */
    private static CompositeDisposable getCompositeDisposable() {
        if (compositeDisposable == null || compositeDisposable.isDisposed())
            compositeDisposable = new CompositeDisposable();
        return compositeDisposable;
    }
}
