/*
 * Assembles the application's dependency graph from AppModule, EditorModule, NotifyModule and the
 * seeded KApp, and injects KApp with a map of per-class injector factories. Construction runs
 * Builder.seedInstance, then build, then initialize, which creates every provider once. After
 * that, each injection for NotifyClickActivity, LockService or LockKustomIntro gets a new factory
 * and subcomponent. These pull the shared NotifyPresenter or KEditorConfig from the component's
 * providers.
 */
package org.lansaza.lib.inject;

import android.content.Context;

import d.c.AndroidInjector;
import d.c.d_2;
import d.c.e_2;
import d.c.f_2;
import d.d.DoubleCheck;
import d.d.InstanceFactory;
import d.d.MapBuilder;
import d.d.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import org.lansaza.lib.KApp;
import org.lansaza.lib.KEditorConfig;
import org.lansaza.lib.inject.EnvModule_BindLockKustomIntro.LockKustomIntroSubcomponent;
import org.lansaza.lib.inject.EnvModule_BindLockService.LockServiceSubcomponent;
import org.lansaza.lib.inject.NotifyActivitiesModule_BindNotifyClickActivity.NotifyClickActivitySubcomponent;
import org.lansaza.lib.intro.KustomIntroPage_MembersInjector;
import org.lansaza.lib.intro.LockKustomIntro;
import org.lansaza.lib.notify.NotifyClickActivity;
import org.lansaza.lib.notify.NotifyClickActivity_MembersInjector;
import org.lansaza.lib.notify.NotifyPresenter;
import org.lansaza.lockscreen.LockService;
import org.lansaza.lockscreen.LockService_MembersInjector;

public final class DaggerAppComponent implements AppComponent {
  /**
   * The providers below are set only in initialize, which the constructor calls, so they are in
   * place before any injection.
   */
  private Provider<KApp> kAppProvider;

  private Provider<Context> contextProvider;

  private Provider<NotifyPresenter> notifyPresenterProvider;

  private Provider<KEditorConfig> kEditorConfigProvider;

  private Provider<NotifyClickActivitySubcomponent.Factory> notifyClickActivityFactoryProvider;

  private Provider<LockServiceSubcomponent.Factory> lockServiceFactoryProvider;

  private Provider<LockKustomIntroSubcomponent.Factory> lockKustomIntroFactoryProvider;

  /**
   * Only forwards to initialize. The modules are not stored; only the providers built from them
   * are kept.
   */
  private DaggerAppComponent(AppModule appModuleParam, EditorModule editorModuleParam,
      NotifyModule notifyModuleParam, KApp appParam) {

    initialize(appModuleParam, editorModuleParam, notifyModuleParam, appParam);

  }

  /**
   * Builds a fresh map on each call, keying each of the three injectable classes to the provider
   * of its subcomponent factory. The raw Provider casts fit the specific factory types into the
   * map's wildcard value type.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> subcomponentFactories() {
    return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(3).put(NotifyClickActivity.class, (Provider) notifyClickActivityFactoryProvider).put(LockService.class, (Provider) lockServiceFactoryProvider).put(LockKustomIntro.class, (Provider) lockKustomIntroFactoryProvider).build();
  }

  /**
   * Combines the class-keyed factory map with an empty string-keyed map through f_2.a, and is
   * recomputed on every KApp injection.
   */
  private e_2<Object> injectors() {
    return f_2.a(subcomponentFactories(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  public static AppComponent.Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(KApp instance) {
    injectMembers(instance);
  }

  private KApp injectMembers(KApp instance) {
    // KApp receives only the injector map here; none of the module-backed providers is passed to
    // it.
    d_2.a(instance, injectors());
    return instance;
  }

  private void initialize(final AppModule appModuleParam, final EditorModule editorModuleParam,
      final NotifyModule notifyModuleParam, final KApp appParam) {
    // Each get() on these three providers returns a new factory instance.
    this.notifyClickActivityFactoryProvider = new Provider<NotifyClickActivitySubcomponent.Factory>() {
      @Override
      public NotifyClickActivitySubcomponent.Factory get() {
        return new NotifyClickActivitySubcomponentFactory();
      }
    };
    this.lockServiceFactoryProvider = new Provider<LockServiceSubcomponent.Factory>() {
      @Override
      public LockServiceSubcomponent.Factory get() {
        return new LockServiceSubcomponentFactory();
      }
    };
    this.lockKustomIntroFactoryProvider = new Provider<LockKustomIntroSubcomponent.Factory>() {
      @Override
      public LockKustomIntroSubcomponent.Factory get() {
        return new LockKustomIntroSubcomponentFactory();
      }
    };
    // Order matters: contextProvider reads kAppProvider, and the next two read contextProvider.
    // Moving a line above its dependency would hand a null provider to the factory.
    this.kAppProvider = InstanceFactory.a(appParam);
    this.contextProvider = DoubleCheck.a(AppModule_ProvideApplicationFactory.create(appModuleParam, kAppProvider));
    this.notifyPresenterProvider = DoubleCheck.a(NotifyModule_ProvideNotifyPresenterFactory.create(notifyModuleParam, contextProvider));
    this.kEditorConfigProvider = DoubleCheck.a(EditorModule_ProvideKEditorConfigFactory.create(editorModuleParam, contextProvider));
  }

  private final class NotifyClickActivitySubcomponentFactory implements NotifyClickActivitySubcomponent.Factory {
    @Override
    public NotifyClickActivitySubcomponent create(NotifyClickActivity activity) {
      Preconditions.a(activity);
      return new NotifyClickActivitySubcomponentImpl(activity);
    }
  }

  private final class LockServiceSubcomponentFactory implements LockServiceSubcomponent.Factory {
    @Override
    public LockServiceSubcomponent create(LockService service) {
      Preconditions.a(service);
      return new LockServiceSubcomponentImpl(service);
    }
  }

  private final class LockKustomIntroSubcomponentFactory implements LockKustomIntroSubcomponent.Factory {
    @Override
    public LockKustomIntroSubcomponent create(LockKustomIntro intro) {
      Preconditions.a(intro);
      return new LockKustomIntroSubcomponentImpl(intro);
    }
  }

  private final class NotifyClickActivitySubcomponentImpl implements NotifyClickActivitySubcomponent {
    /**
     * The activity passed here is not kept; inject receives the target again.
     */
    private NotifyClickActivitySubcomponentImpl(NotifyClickActivity activity) {
    }

    @Override
    public void inject(NotifyClickActivity activity) {
      injectNotifyClickActivity(activity);
    }

    private NotifyClickActivity injectNotifyClickActivity(NotifyClickActivity instance) {
      // Draws from the same notifyPresenterProvider that LockService injection uses.
      NotifyClickActivity_MembersInjector.injectNotifyPresenter(instance, notifyPresenterProvider.get());
      return instance;
    }
  }

  private final class LockServiceSubcomponentImpl implements LockServiceSubcomponent {
    private LockServiceSubcomponentImpl(LockService service) {
    }

    @Override
    public void inject(LockService service) {
      injectLockService(service);
    }

    private LockService injectLockService(LockService instance) {
      LockService_MembersInjector.injectNotifyPresenter(instance, notifyPresenterProvider.get());
      return instance;
    }
  }

  private final class LockKustomIntroSubcomponentImpl implements LockKustomIntroSubcomponent {
    private LockKustomIntroSubcomponentImpl(LockKustomIntro intro) {
    }

    @Override
    public void inject(LockKustomIntro intro) {
      injectLockKustomIntro(intro);
    }

    private LockKustomIntro injectLockKustomIntro(LockKustomIntro instance) {
      // LockKustomIntro's editor config is set through KustomIntroPage_MembersInjector, using the
      // component-wide KEditorConfig provider.
      KustomIntroPage_MembersInjector.injectEditorConfig(instance, kEditorConfigProvider.get());
      return instance;
    }
  }

  /**
   * Holds the KApp between seedInstance and build. build passes app with KApp.class to
   * Preconditions.a before constructing. Each build call creates new module instances and a new
   * component.
   */
  private static final class Builder extends AppComponent.Builder {
    private KApp app;

    @Override
    public void seedInstance(KApp application) {
      Preconditions.a(application);
      this.app = (KApp) application;
    }

    @Override
    public AppComponent build() {
      Preconditions.a(app, KApp.class);
      return new DaggerAppComponent(new AppModule(), new EditorModule(), new NotifyModule(), app);
    }
  }
}
