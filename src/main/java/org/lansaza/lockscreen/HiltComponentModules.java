/*
 * Declares the Dagger component tree as nested types. RootComponent is the only @Component, and
 * every other type here is a subcomponent reached through a builder module installed in its
 * parent. The chain runs from Root to ActivityRetained and Service, from ActivityRetained to
 * Activity and ViewModel, from Activity to Fragment and View, and from Fragment to
 * ViewWithFragment. Each builder module lists its child in subcomponents and binds the child's
 * Builder to the interface that Builder extends, so the parent graph can hand out that builder.
 */
package org.lansaza.lockscreen;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;

import org.lansaza.app.KustomAppBindings;
import org.lansaza.app.PresetBindings;
import org.lansaza.app.EditorBindings;
import org.lansaza.app.SettingsBindings;
import org.lansaza.app.ThemeBindings;
import org.lansaza.app.NavigationBindings;
import org.lansaza.app.WidgetBindings;
import org.lansaza.app.ServiceBindings;
import org.lansaza.app.ImportBindings;
import org.lansaza.app.ExportBindings;
import org.lansaza.app.StorageBindings;
import org.lansaza.app.DialogBindings;
import org.lansaza.config.ConfigProvidersModule;
import org.lansaza.kvdb.DatabaseModule;
import org.lansaza.lib.bitmapcrop.ui.BitmapCropViewModelModule;
import org.lansaza.lib.editor.presetexport.ui.PresetExportViewModelModules;
import org.lansaza.lib.editor.settings.PresetEditorSettingsModule;
import org.lansaza.lib.editor.EditorActivityComponent;
import org.lansaza.lib.iconpicker.icon.ui.IconViewModelModule;
import org.lansaza.lib.iconpicker.pack.ui.IconPackViewModelModule;
import org.lansaza.lib.loader.presetimport.ui.ImportViewModelModule;
import org.lansaza.lib.remoteconfig.RemoteConfigModule;
import org.lansaza.lib.validation.ui.ValidationViewModelModule;

/**
 * An aggregation of Hilt components and the modules that bind their builders.
 */
public final class HiltComponentModules {
  /**
   * Holder for nested types only; the private constructor keeps it from being instantiated.
   */
  private HiltComponentModules() {}

  /**
   * Leaf of the tree with no modules; only FragmentSubcomponent installs its builder module, so it
   * sees the fragment graph's bindings.
   */
  @Subcomponent
  @a9.f_2
  public abstract static class ViewWithFragmentSubcomponent implements t8.g_2, d9.b_2 {
    /**
     * Declares nothing itself; Dagger generates the builder from the methods of the interface it
     * extends.
     */
    @Subcomponent.Builder
    interface Builder extends v8.g_2 {}
  }

  /**
   * Child of ActivitySubcomponent, and parent of ViewWithFragmentSubcomponent through the one
   * module it installs.
   */
  @Subcomponent(modules = ViewWithFragmentBuilderModule.class)
  @a9.c_2
  public abstract static class FragmentSubcomponent implements t8.c_2, dagger.hilt.android.internal.lifecycle.a_2.c_2,
          dagger.hilt.android.internal.managers.p_2.c_2, d9.b_2 {
    @Subcomponent.Builder
    interface Builder extends v8.c_2 {}
  }

  /**
   * Child of ActivitySubcomponent with no modules, a sibling of FragmentSubcomponent rather than
   * its child.
   */
  @Subcomponent
  @a9.f_2
  public abstract static class ViewSubcomponent implements t8.e_2, d9.b_2 {
    @Subcomponent.Builder
    interface Builder extends v8.e_2 {}
  }

  /**
   * Child of ActivityRetainedSubcomponent. Each org.lansaza module here has a partner from the
   * same feature in ActivityRetainedSubcomponent's list, BitmapCropBindingModule with
   * BitmapCropKeyModule for example, so a feature's view-model wiring spans both components.
   */
  @Subcomponent(modules = {BitmapCropViewModelModule.BitmapCropBindingModule.class,
          org.lansaza.lib.bitmappicker.ui.BitmapPickerModule.ViewModelBindingModule.class,
          dagger.hilt.android.internal.lifecycle.i_2.class, IconPackViewModelModule.ViewModelBindingModule.class,
          IconViewModelModule.ViewModelBindsModule.class,
          org.lansaza.lib.loader.viewmodel.ViewModelModule.ViewModelBindingModule.class,
          org.lansaza.lib.appsettings.viewmodel.AppSettingsViewModelModule.ViewModelBindingModule.class,
          PresetExportViewModelModules.ViewModelBindingModule.class, ImportViewModelModule.ImportViewModelBinding.class,
          ValidationViewModelModule.BindsModule.class})
  @a9.e_2
  public abstract static class ViewModelSubcomponent implements t8.f_2,
          dagger.hilt.android.internal.lifecycle.d_2.d_3, d9.b_2 {
    @Subcomponent.Builder
    interface Builder extends v8.f_2 {}
  }

  /**
   * Child of ActivityRetainedSubcomponent and parent of the fragment and view subcomponents.
   * Because it extends the Bindings interfaces and EditorActivityComponent, every method they
   * declare must be satisfiable from this graph or its ancestors, or Dagger fails at build time.
   */
  @Subcomponent(modules = {org.lansaza.feature.auth.AuthModule.class, org.lansaza.storage.StorageModule.class,
          dagger.hilt.android.internal.modules.f_2.class, dagger.hilt.android.internal.lifecycle.g_2.class,
          org.lansaza.feature.icons.icomoon.IcomoonModule.class, FragmentBuilderModule.class, ViewBuilderModule.class})
  @a9.b_2
  public abstract static class ActivitySubcomponent implements t8.a_2, dagger.hilt.android.internal.lifecycle.a_2.a_3,
          dagger.hilt.android.internal.lifecycle.h_2, dagger.hilt.android.internal.managers.i_2.a_2,
          dagger.hilt.android.internal.managers.p_2.b_2, d9.b_2, StorageBindings, ThemeBindings, ImportBindings,
          DialogBindings, PresetBindings, EditorBindings, ServiceBindings, NavigationBindings, ExportBindings,
          SettingsBindings, WidgetBindings, KustomAppBindings, EditorActivityComponent {
    @Subcomponent.Builder
    interface Builder extends v8.a_2 {}
  }

  /**
   * Child of RootComponent. Installing ActivityBuilderModule and ViewModelBuilderModule makes it
   * the shared parent of the activity and view-model graphs, so both see what is provided here.
   */
  @Subcomponent(modules = {BitmapCropViewModelModule.BitmapCropKeyModule.class,
          org.lansaza.lib.bitmappicker.ui.BitmapPickerModule.ViewModelKeyModule.class,
          dagger.hilt.android.internal.managers.l_2.class, dagger.hilt.android.internal.managers.m_2.class,
          IconPackViewModelModule.HiltFlagModule.class, IconViewModelModule.ViewModelProvidesModule.class,
          org.lansaza.lib.loader.viewmodel.ViewModelModule.ViewModelFlagModule.class,
          org.lansaza.lib.appsettings.viewmodel.AppSettingsViewModelModule.ViewModelEnabledModule.class,
          ActivityBuilderModule.class, ViewModelBuilderModule.class, PresetExportViewModelModules.KeySetModule.class,
          ImportViewModelModule.ImportEnabledProvider.class, ValidationViewModelModule.ProvidesModule.class})
  @a9.a_2
  public abstract static class ActivityRetainedSubcomponent implements t8.b_2,
          dagger.hilt.android.internal.managers.a_2.a_3, dagger.hilt.android.internal.managers.k_2, d9.b_2 {
    @Subcomponent.Builder
    interface Builder extends v8.b_2 {}
  }

  /**
   * Child of RootComponent with no modules of its own; extending FitnessServiceComponent adds that
   * interface's methods to the generated service component.
   */
  @Subcomponent
  @a9.d_2
  public abstract static class ServiceSubcomponent implements t8.d_2, d9.b_2,
          org.lansaza.lib.services.FitnessServiceComponent {
    @Subcomponent.Builder
    interface Builder extends v8.d_2 {}
  }

  /**
   * Top of the tree. App-wide modules such as HTTP, database, remote config and auth are installed
   * here and are visible to every subcomponent. The two builder modules make ActivityRetained and
   * Service its direct children. It also implements LockAppComponent, the type BaseLockActivity
   * casts its component to.
   */
  @Component(modules = {dagger.hilt.android.internal.modules.c_2.class,
          org.lansaza.feature.auth.AuthSingletonModule.class, ConfigProvidersModule.class,
          org.lansaza.feature.fitness.FitnessModule.class, org.lansaza.http.HttpModule.class,
          dagger.hilt.android.flags.b_2.class, rc.a_2.class, qc.a_2.class,
          org.lansaza.feature.icons.iconify.IconifyModule.class, DatabaseModule.class,
          ActivityRetainedBuilderModule.class, ServiceBuilderModule.class,
          org.lansaza.lib.appsettings.utils.AppSettingsUtilsModule.class, PresetEditorSettingsModule.class,
          RemoteConfigModule.class, pd.a_2.class})
  @u9.f_2
  @y9.f_2
  public abstract static class RootComponent implements dagger.hilt.android.flags.a_2.b_2,
          dagger.hilt.android.internal.managers.j_2, dagger.hilt.android.internal.managers.o_2.a_2, c9.a_2, d9.b_2,
          org.lansaza.kvdb.DatabaseEntryPoint, org.lansaza.lib.remoteconfig.RemoteConfigEntryPoint, LockAppComponent {}

  /**
   * Installed only by FragmentSubcomponent.
   */
  @Module(subcomponents = ViewWithFragmentSubcomponent.class)
  @m9.b_2
  interface ViewWithFragmentBuilderModule {
    @Binds
    v8.g_2 bind(ViewWithFragmentSubcomponent.Builder builder);
  }

  /**
   * Installed only by ActivitySubcomponent.
   */
  @Module(subcomponents = FragmentSubcomponent.class)
  @m9.b_2
  interface FragmentBuilderModule {
    @Binds
    v8.c_2 bind(FragmentSubcomponent.Builder builder);
  }

  /**
   * Installed only by ActivitySubcomponent, next to FragmentBuilderModule.
   */
  @Module(subcomponents = ViewSubcomponent.class)
  @m9.b_2
  interface ViewBuilderModule {
    @Binds
    v8.e_2 bind(ViewSubcomponent.Builder builder);
  }

  /**
   * Installed only by ActivityRetainedSubcomponent.
   */
  @Module(subcomponents = ViewModelSubcomponent.class)
  @m9.b_2
  interface ViewModelBuilderModule {
    @Binds
    v8.f_2 bind(ViewModelSubcomponent.Builder builder);
  }

  /**
   * Installed only by ActivityRetainedSubcomponent, so activity graphs are children of the
   * retained graph.
   */
  @Module(subcomponents = ActivitySubcomponent.class)
  @m9.b_2
  interface ActivityBuilderModule {
    @Binds
    v8.a_2 bind(ActivitySubcomponent.Builder builder);
  }

  /**
   * Installed only by RootComponent; dropping it from that list would leave no path to the
   * activity-level graphs.
   */
  @Module(subcomponents = ActivityRetainedSubcomponent.class)
  @m9.b_2
  interface ActivityRetainedBuilderModule {
    @Binds
    v8.b_2 bind(ActivityRetainedSubcomponent.Builder builder);
  }

  /**
   * Installed only by RootComponent, next to ActivityRetainedBuilderModule.
   */
  @Module(subcomponents = ServiceSubcomponent.class)
  @m9.b_2
  interface ServiceBuilderModule {
    @Binds
    v8.d_2 bind(ServiceSubcomponent.Builder builder);
  }
}
