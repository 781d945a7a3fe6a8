/*
 * Runs ValidationActivity on a requirement set passed as JSON in its intent, then reads back the
 * JSON result it sets when it finishes. start creates, starts and resumes the activity.
 * awaitResult steps the main looper until the activity is finishing, then decodes the result. One
 * test grants the permission first and expects a valid, satisfied result. The other ignores an
 * ungranted permission through the activity's ViewModel and confirms, then expects the ignore both
 * in the result and in a second run.
 */
package org.lansaza.lib.validation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.app.ValidationActivity;
import org.lansaza.lib.preset.validation.PermissionRequirement;
import org.lansaza.lib.preset.validation.ValidationRequirementSet;
import org.lansaza.lib.preset.validation.ValidationResult;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ValidationTest {

    private static PermissionRequirement permission(String name) {
        // A requirement for exactly one permission name. The other two arguments are fixed, so the
        // tests differ only in that name.
        return new PermissionRequirement(Collections.singleton(name), false, Collections.emptySet());
    }

    private static ActivityController<ValidationActivity> start(ValidationRequirementSet requirements) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ValidationActivity.class)
                .putExtra("kustom.extra.VALIDATION_REQUIREMENTS", requirements.toJson());
        // not made visible: the loading indicator of a check that passes at once would animate without end
        return Robolectric.buildActivity(ValidationActivity.class, intent).create().start().resume();
    }

    private static ValidationResult awaitResult(ActivityController<ValidationActivity> controller) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 1000 rounds of a 2 ms sleep and one task, so roughly two seconds plus task time.
        // The loop ends early once the activity is finishing, and the asserts below fail if it
        // never does.
        for (int i = 0; i < 1000 && !controller.get().isFinishing(); i++) {
            Thread.sleep(2);
            looper.runOneTask();
        }
        ShadowActivity shadow = shadowOf(controller.get());
        // The result must be RESULT_OK before its extra is decoded.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return ValidationResult.fromJson(shadow.getResultIntent().getStringExtra("kustom.extra.VALIDATION_RESULT"));
    }

    @Test
    public void metRequirementsGiveASatisfiedResult() throws Exception {
        // Granted before the activity starts, so the first check already finds the requirement
        // met.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        PermissionRequirement calendar = permission(Manifest.permission.READ_CALENDAR);
        ValidationRequirementSet requirements = new ValidationRequirementSet(Collections.singleton(calendar));
        ValidationResult result = awaitResult(start(requirements));
        assertTrue(result.isValid());
        assertTrue(result.isSatisfied(RuntimeEnvironment.getApplication(), requirements));
    }

    @Test
    public void ignoredRequirementIsReportedAndRemembered() throws Exception {
        PermissionRequirement contacts = permission(Manifest.permission.READ_CONTACTS);
        ActivityController<ValidationActivity> controller = start(new ValidationRequirementSet(Arrays.asList(contacts)));
        ShadowLooper.idleMainLooper();
        // ViewModelProvider on the same activity returns the instance the activity itself uses, so
        // actions sent here reach its screen.
        ValidationViewModel viewModel = new ViewModelProvider(controller.get()).get(ValidationViewModel.class);
        // READ_CONTACTS is never granted in this test, so its requirement is the one pending item.
        assertEquals(1, viewModel.getUiState().getValue().countPending());

        viewModel.onAction(new ValidationState.IgnoreRequirement(contacts.getId()));
        viewModel.onAction(ValidationState.Confirm.INSTANCE);
        Set<?> ignored = awaitResult(controller).getIgnored().getRequirements();
        assertEquals(Collections.singleton(contacts), ignored);

        // a second run starts with it ignored
        ActivityController<ValidationActivity> again = start(new ValidationRequirementSet(Arrays.asList(contacts)));
        ShadowLooper.idleMainLooper();
        // The second activity has its own new ViewModel, so a zero count means the ignore was kept
        // outside the first activity's ViewModel.
        assertEquals(0, new ViewModelProvider(again.get()).get(ValidationViewModel.class).getUiState().getValue().countPending());
    }
}
