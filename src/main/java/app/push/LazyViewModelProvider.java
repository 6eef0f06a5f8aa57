package app.push;

import androidx.lifecycle.SavedStateViewModelFactory;

import com.fenmevo.yuewenCloud.ui.MainActivity;

import functions.Supplier;

import lang.LambdaBase;

public final class LazyViewModelProvider extends LambdaBase implements Supplier {
    public final int kind;
    public final MainActivity activity;

    public LazyViewModelProvider(MainActivity mainActivity, int kind) {
        super(0);
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final Object execute() {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = this.activity;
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
