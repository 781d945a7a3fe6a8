/*
 * Static entry points that build an EditableConfig from a File, a Reader or a String. Each
 * one-argument overload forwards to its two-argument twin with ConfigParseOptions.defaults(). Each
 * two-argument overload calls a static method of o0_2 and then w() on that result.
 */
package w8;

import com.typesafe.config.ConfigParseOptions;
import com.typesafe.config.impl.o0_2;

import java.io.File;
import java.io.Reader;

public final class EditableConfigFactory {
    public static EditableConfig parseFile(File file) {
        return parseFile(file, ConfigParseOptions.defaults());
    }

    public static EditableConfig parseFile(File file, ConfigParseOptions options) {
        return o0_2.m(file, options).w();
    }

    public static EditableConfig parseReader(Reader reader) {
        return parseReader(reader, ConfigParseOptions.defaults());
    }

    public static EditableConfig parseReader(Reader reader, ConfigParseOptions options) {
        return o0_2.p(reader, options).w();
    }

    public static EditableConfig parseString(String text) {
        return parseString(text, ConfigParseOptions.defaults());
    }

    public static EditableConfig parseString(String text, ConfigParseOptions options) {
        return o0_2.t(text, options).w();
    }

}
