/*
 * Turns one generator setting into the bytes of a zip archive of generated files.
 */
package org.callera.reformer.service;

import org.callera.reformer.dto.GeneratorSetting;

public interface ISysGeneratorService {

    byte[] generatorCode(GeneratorSetting setting);
}
