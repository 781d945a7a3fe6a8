package org.lansaza.lib.preset.validation;

/**
 * Takes the requirement sets of modules, formulas and touch actions while a tree fills its flags.
 */
public interface RequirementsSink {
    void add(ValidationRequirementSet requirements);
}
