/*
 * Declares a Dagger component tree of one root component and seven subcomponents. Each
 * subcomponent is paired with a module that names it in subcomponents and binds its nested builder
 * to a shared builder type. Including such a module in a parent makes the subcomponent that
 * parent's child and lets the parent provide its builder. As wired here, ApplicationComponent is
 * the root, with ActivityComponent and ServiceComponent beneath it. ActivityComponent parents
 * SingletonComponent and ViewModelComponent, SingletonComponent parents ActivityRetainedComponent
 * and FragmentComponent, and ActivityRetainedComponent parents ViewComponent. Follow the modules
 * lists, not the class names, when reading the tree.
 */
package org.lansaza.lockscreen;

import dagger.hilt.android.internal.modules.ApplicationContextModule;

import org.lansaza.app.a2_2;
import org.lansaza.app.ac_2;
import org.lansaza.app.b7_2;
import org.lansaza.app.c2_2;
import org.lansaza.app.ia_2;
import org.lansaza.app.j9_2;
import org.lansaza.app.k5_2;
import org.lansaza.app.o5_2;
import org.lansaza.app.u1_2;
import org.lansaza.app.x7_2;
import org.lansaza.app.x_2;
import org.lansaza.app.y9_2;
import app.di.ConfigModule;
import org.lansaza.feature.auth.AuthActivityModule;
import org.lansaza.feature.auth.AuthModule;
import app.di.FitnessModule;
import app.di.IcomoonModule;
import app.di.IconifyModule;
import app.di.HttpModule;
import org.lansaza.kvdb.KvdbEntryPoint;
import org.lansaza.kvdb.KvdbModule;
import org.lansaza.lib.appsettings.utils.AppSettingsUtilsModule;
import org.lansaza.lib.appsettings.viewmodel.AppSettingsViewModelModule;
import org.lansaza.lib.bitmapcrop.ui.BitmapCropViewModelModule;
import org.lansaza.lib.bitmappicker.ui.BitmapPickerViewModelModule;
import org.lansaza.lib.editor.EditorActivityComponent;
import org.lansaza.lib.editor.presetexport.ui.PresetExportViewModelModule;
import org.lansaza.lib.editor.settings.PresetEditorSettingsModule;
import org.lansaza.lib.iconpicker.icon.ui.IconViewModelModule;
import org.lansaza.lib.iconpicker.pack.ui.IconPackViewModelModule;
import org.lansaza.lib.loader.presetimport.ui.PresetImportViewModelModule;
import org.lansaza.lib.loader.viewmodel.LoaderViewModelModule;
import app.di.RemoteConfigEntryPoint;
import org.lansaza.lib.remoteconfig.RemoteConfigModule;
import org.lansaza.lib.services.ServiceInjector;
import org.lansaza.lib.validation.ui.ValidationUiModule;
import org.lansaza.storage.StorageModule;

public final class HiltModules {

  /**
   * Private constructor, since the class only groups nested declarations.
   */
  private HiltModules() {}

  /**
   * Included only by ApplicationComponent, which makes ActivityComponent a child of the root.
   */
  @dagger.Module(
      subcomponents = ActivityComponent.class
  )
  @r9.b_2
  interface ActivityComponentModule {

    /**
     * Code in the parent that asks for a9.b_2 receives this component's builder.
     */
    @dagger.Binds
    a9.b_2 bindActivityComponentBuilder(
        ActivityComponent.ActivityComponentBuilder builder);
  }

  /**
   * The nine feature ViewModelKeyModule entries here name the same features as the
   * ViewModelBindingModule entries in ViewModelComponent. SingletonComponentModule and
   * ViewModelComponentModule place those two subcomponents under this one.
   */
  @dagger.Subcomponent(
      modules = {
          BitmapCropViewModelModule.ViewModelKeyModule.class,
          BitmapPickerViewModelModule.ViewModelKeyModule.class,
          dagger.hilt.android.internal.managers.l_2.class,
          dagger.hilt.android.internal.managers.m_2.class,
          IconPackViewModelModule.ViewModelKeyModule.class,
          IconViewModelModule.ViewModelKeyModule.class,
          LoaderViewModelModule.ViewModelKeyModule.class,
          AppSettingsViewModelModule.ViewModelKeyModule.class,
          SingletonComponentModule.class,
          ViewModelComponentModule.class,
          PresetExportViewModelModule.ViewModelKeyModule.class,
          PresetImportViewModelModule.ViewModelKeyModule.class,
          ValidationUiModule.ViewModelKeyModule.class
      }
  )
  @f9.a_2
  public abstract static class ActivityComponent implements y8.b_2, dagger.hilt.android.internal.managers.a_2.a_3,
      dagger.hilt.android.internal.managers.k_2, i9.b_2 {
    // Empty on purpose: the builder methods come from a9.b_2, and Dagger generates the
    // implementation.
    @dagger.Subcomponent.Builder
    interface ActivityComponentBuilder extends a9.b_2 {
    }
  }

  /**
   * Included only by SingletonComponent, so ActivityRetainedComponent hangs beneath it.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedComponent.class
  )
  @r9.b_2
  interface ActivityRetainedComponentModule {

    @dagger.Binds
    a9.c_2 bindActivityRetainedComponentBuilder(
        ActivityRetainedComponent.ActivityRetainedComponentBuilder builder);
  }

  /**
   * Its single module brings ViewComponent in as its child.
   */
  @dagger.Subcomponent(
      modules = ViewComponentModule.class
  )
  @f9.c_2
  public abstract static class ActivityRetainedComponent implements y8.c_2,
      dagger.hilt.android.internal.lifecycle.a_2.c_2,
      dagger.hilt.android.internal.managers.p_2.c_2, i9.b_2 {
    @dagger.Subcomponent.Builder
    interface ActivityRetainedComponentBuilder extends a9.c_2 {
    }
  }

  /**
   * Included only by ActivityComponent.
   */
  @dagger.Module(
      subcomponents = SingletonComponent.class
  )
  @r9.b_2
  interface SingletonComponentModule {

    @dagger.Binds
    a9.a_2 bindSingletonComponentBuilder(
        SingletonComponent.SingletonComponentBuilder builder);
  }

  /**
   * Beyond the feature modules, it includes ActivityRetainedComponentModule and
   * FragmentComponentModule, placing those subcomponents under it. Each interface in the long
   * implements list adds its provision or injection methods to this component.
   */
  @dagger.Subcomponent(
      modules = {
          AuthActivityModule.class,
          StorageModule.class,
          dagger.hilt.android.internal.modules.f_2.class,
          dagger.hilt.android.internal.lifecycle.g_2.class,
          IcomoonModule.class,
          ActivityRetainedComponentModule.class,
          FragmentComponentModule.class
      }
  )
  @f9.b_2
  public abstract static class SingletonComponent implements y8.a_2,
      dagger.hilt.android.internal.lifecycle.a_2.a_3, dagger.hilt.android.internal.lifecycle.h_2,
      dagger.hilt.android.internal.managers.i_2.a_2, dagger.hilt.android.internal.managers.p_2.b_2, i9.b_2, x_2,
      u1_2, a2_2, c2_2,
      k5_2, o5_2, b7_2,
      x7_2, j9_2, y9_2,
      ia_2, ac_2, EditorActivityComponent {
    @dagger.Subcomponent.Builder
    interface SingletonComponentBuilder extends a9.a_2 {
    }
  }

  /**
   * Included only by ApplicationComponent.
   */
  @dagger.Module(
      subcomponents = ServiceComponent.class
  )
  @r9.b_2
  interface ServiceComponentModule {

    @dagger.Binds
    a9.d_2 bindServiceComponentBuilder(
        ServiceComponent.ServiceComponentBuilder builder);
  }

  /**
   * Has no modules of its own, so its bindings come from ancestors; implementing ServiceInjector
   * adds that interface's methods to it.
   */
  @dagger.Subcomponent
  @f9.d_2
  public abstract static class ServiceComponent implements y8.d_2, i9.b_2, ServiceInjector {
    @dagger.Subcomponent.Builder
    interface ServiceComponentBuilder extends a9.d_2 {
    }
  }

  @ab.f_2
  @dagger.Component(
      modules = {
          ApplicationContextModule.class,
          AuthModule.class,
          ConfigModule.class,
          FitnessModule.class,
          HttpModule.class,
          dagger.hilt.android.flags.b_2.class,
          yd.a_2.class,
          xd.a_2.class,
          IconifyModule.class,
          KvdbModule.class,
          ActivityComponentModule.class,
          ServiceComponentModule.class,
          AppSettingsUtilsModule.class,
          PresetEditorSettingsModule.class,
          RemoteConfigModule.class,
          xe.a_2.class
      }
  )
  @eb.f_2
  public abstract static class ApplicationComponent implements dagger.hilt.android.flags.a_2.b_2,
      dagger.hilt.android.internal.managers.j_2, dagger.hilt.android.internal.managers.o_2.a_2, h9.a_2, i9.b_2,
      KvdbEntryPoint, RemoteConfigEntryPoint, LockAppComponent {
  }

  /**
   * Included only by SingletonComponent.
   */
  @dagger.Module(
      subcomponents = FragmentComponent.class
  )
  @r9.b_2
  interface FragmentComponentModule {

    @dagger.Binds
    a9.e_2 bindFragmentComponentBuilder(
        FragmentComponent.FragmentComponentBuilder builder);
  }

  @dagger.Subcomponent
  @f9.f_2
  public abstract static class FragmentComponent implements y8.e_2, i9.b_2 {
    @dagger.Subcomponent.Builder
    interface FragmentComponentBuilder extends a9.e_2 {
    }
  }

  /**
   * Becomes a child only through ViewComponentModule at the end of this class.
   */
  @dagger.Subcomponent
  @f9.f_2
  public abstract static class ViewComponent implements y8.g_2, i9.b_2 {
    @dagger.Subcomponent.Builder
    interface ViewComponentBuilder extends a9.g_2 {
    }
  }

  /**
   * Included only by ActivityComponent.
   */
  @dagger.Module(
      subcomponents = ViewModelComponent.class
  )
  @r9.b_2
  interface ViewModelComponentModule {

    @dagger.Binds
    a9.f_2 bindViewModelComponentBuilder(
        ViewModelComponent.ViewModelComponentBuilder builder);
  }

  /**
   * Holds the binding half of each feature pair whose key half sits in ActivityComponent.
   */
  @dagger.Subcomponent(
      modules = {
          BitmapCropViewModelModule.ViewModelBindingModule.class,
          BitmapPickerViewModelModule.ViewModelBindingModule.class,
          dagger.hilt.android.internal.lifecycle.i_2.class,
          IconPackViewModelModule.ViewModelBindingModule.class,
          IconViewModelModule.ViewModelBindingModule.class,
          LoaderViewModelModule.ViewModelBindingModule.class,
          AppSettingsViewModelModule.ViewModelBindingModule.class,
          PresetExportViewModelModule.ViewModelBindingModule.class,
          PresetImportViewModelModule.ViewModelBindingModule.class,
          ValidationUiModule.ViewModelBindingModule.class
      }
  )
  @f9.e_2
  public abstract static class ViewModelComponent implements y8.f_2,
      dagger.hilt.android.internal.lifecycle.d_2.d_3, i9.b_2 {
    @dagger.Subcomponent.Builder
    interface ViewModelComponentBuilder extends a9.f_2 {
    }
  }

  /**
   * Included only by ActivityRetainedComponent.
   */
  @dagger.Module(
      subcomponents = ViewComponent.class
  )
  @r9.b_2
  interface ViewComponentModule {
      @dagger.Binds
      a9.g_2 bindViewComponentBuilder(ViewComponent.ViewComponentBuilder builder);
  }
}
