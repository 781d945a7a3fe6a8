/*
 * Hilt entry point installed in the service component; HiltCachedService.inject calls its inject
 * method to fill a FitnessService's injected fields.
 */
package org.lansaza.lib.services;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ServiceComponent.class)
@GeneratedEntryPoint
@OriginatingElement(topLevelClass = FitnessService.class)
public interface FitnessServiceComponent {
    void inject(FitnessService service);
}
