/*
 * Supplies one of three ViewModel-related values from MainActivity on demand, chosen by kind: the
 * default factory for 0, the ViewModelStore for 1, or the creation extras for any other kind.
 */
package app.push;

import androidx.lifecycle.SavedStateViewModelFactory;

import com.fenmevo.yuewenCloud.ui.MainActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LazyViewModelProvider extends Lambda implements Function0 {
    public final int kind;
    public final MainActivity activity;

    public LazyViewModelProvider(MainActivity mainActivity, int kind) {
        super(0);
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = this.activity;
                // The factory is built once and cached on the activity, so later calls return the
                // same instance. Intent extras, when present, become its default arguments.
                if (mainActivity.defaultViewModelFactory == null) {
                    mainActivity.defaultViewModelFactory = new SavedStateViewModelFactory(mainActivity.getApplication(), mainActivity, mainActivity.getIntent() != null ? mainActivity.getIntent().getExtras() : null);
                }
                return mainActivity.defaultViewModelFactory;
            case 1:
                return this.activity.getViewModelStore();
            default:
                return this.activity.getDefaultViewModelCreationExtras();
        }
    }
}
