package org.lansaza.lib.preset.validation;

/**
 * A requirement sink that merges everything added into one set.
 */
public class RequirementsBuilder implements RequirementsSink {

    private ValidationRequirementSet current = ValidationRequirementSet.EMPTY;

    @Override
    public synchronized void add(ValidationRequirementSet requirements) {
        current = current.add(requirements);
    }

    public synchronized void clear() {
        current = ValidationRequirementSet.EMPTY;
    }

    public synchronized ValidationRequirementSet build() {
        return current;
    }
}
