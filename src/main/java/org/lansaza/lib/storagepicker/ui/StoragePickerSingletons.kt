/*
 * Holds five composable lambdas, each created once as a private val and handed out by a getter, so
 * every call returns the same instance. Two are button labels that need a RowScope receiver and
 * take their text style from KustomTheme. The other three show StoragePickerScaffold with two
 * fixed states, or StoragePickerDialog with a fixed file uri, each with an empty event handler.
 */
package org.lansaza.lib.storagepicker.ui

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.lansaza.lib.theme.KustomTheme
import resources.R

/**
 * Has no mutable state, so all callers share the five lambdas.
 */
object StoragePickerSingletons {
    /**
     * Label of the pick folder button
     */
    private val lambda1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.action_pick_folder),
            modifier = Modifier.padding(horizontal = 32.dp),
            style = KustomTheme.typography.labelLarge,
        )
    }

    /**
     * Label of the maybe later button
     */
    private val lambda2: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.action_maybe_later),
            style = KustomTheme.typography.labelLarge,
        )
    }

    /**
     * Scaffold with a default state and no event handling
     */
    private val lambda3: @Composable () -> Unit = {
        StoragePickerScaffold(
            StoragePickerState(false),
        ) { }
    }

    /**
     * Scaffold with a customized state and no event handling
     */
    private val lambda4: @Composable () -> Unit = {
        StoragePickerScaffold(
            StoragePickerState(true, 0.3f),
        ) { }
    }

    /**
     * Dialog for a sample file uri inside a padded full width box
     */
    private val lambda5: @Composable () -> Unit = {
        Box(
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.secondary)
                .padding(20.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // The trailing lambda is empty, so whatever the dialog reports is dropped. The uri is
            // a file-scheme uri with path /foo.
            StoragePickerDialog(
                uri = Uri.parse("file:///foo"),
            ) { }
        }
    }

    /**
     * Getters return the stored val rather than building a lambda, so a caller that compares slot
     * lambdas by identity sees the same one each time.
     */
    fun getLambda1(): @Composable RowScope.() -> Unit =
        lambda1

    /**
     * Because of the RowScope receiver, this label can only be invoked inside row content, such as
     * a button body.
     */
    fun getLambda2(): @Composable RowScope.() -> Unit =
        lambda2

    fun getLambda3(): @Composable () -> Unit =
        lambda3

    fun getLambda4(): @Composable () -> Unit =
        lambda4

    fun getLambda5(): @Composable () -> Unit =
        lambda5
}
