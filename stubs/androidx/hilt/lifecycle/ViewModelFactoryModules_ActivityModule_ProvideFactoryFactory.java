package androidx.hilt.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

/**
 * Stand-in for androidx.hilt:hilt-lifecycle-viewmodel's activity default factory (not served
 * here). The real one serves @ViewModelInject view models from the map and hands every other one
 * to a SavedStateViewModelFactory; the app has no such view models, so only that part is here.
 */
public final class ViewModelFactoryModules_ActivityModule_ProvideFactoryFactory {
  private ViewModelFactoryModules_ActivityModule_ProvideFactoryFactory() {}

  public static ViewModelProvider.Factory provideFactory(Activity activity, Application application,
      Map<String, ?> viewModelFactories) {
    // A non-empty map throws here, while the library's factory serves those view models.
    if (!viewModelFactories.isEmpty()) {
      throw new UnsupportedOperationException("@ViewModelInject factories are not supported");
    }
    Bundle defaultArgs = activity.getIntent() != null ? activity.getIntent().getExtras() : null;
    return new SavedStateViewModelFactory(application, (ComponentActivity) activity, defaultArgs);
  }
}
