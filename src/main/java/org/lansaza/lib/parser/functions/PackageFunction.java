/*
 * Implements the mi function, which returns one piece of media information chosen by a single text
 * argument. The argument is trimmed and matched case-insensitively. The vol parameter is answered
 * from the volume broker, and every other parameter is read from the music broker. While the
 * context is collecting flags, each branch registers the update flags its value depends on. A
 * missing argument or an unknown parameter ends in a FunctionException.
 */
package org.lansaza.lib.parser.functions;


import java.util.EnumSet;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.lansaza.engine.R;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.MusicBroker;
import org.lansaza.lib.brokers.VolumeBroker;
import org.lansaza.lib.music.MediaState;
import org.lansaza.lib.options.VolumeStream;
import org.lansaza.lib.parser.ParserContext;

/**
 * Text         mi(ASCII parameter)
 * <p>
 * ----
 * Queries music information. The parameters can be artist, album, title, len (track length),
 * state (current media state), package (music app package name), track (track number), pos (track position),
 * percent (track position as percentage of its length), cover (cover art path) or vol (media volume).
 * ----
 * <p>
 */
public class PackageFunction extends DocumentedFunction {

    public PackageFunction() {
        // The examples include expressions that pass mi results through tf and ni. The state
        // example is documented with every MediaState constant.
        super("mi", R.string.function_music, R.string.function_music, 1);
        addArgument(ArgType.OPTION, "type", R.string.function_music_arg_param, false);
        addFunctionExample("album", R.string.function_music_example_album);
        addFunctionExample("artist", R.string.function_music_example_artist);
        addFunctionExample("title", R.string.function_music_example_title);
        addExample("$tf(mi(len), mm:ss)$", R.string.function_music_example_len_mmss);
        addExample("$tf(mi(pos), mm:ss)$", R.string.function_music_example_pos_mmss);
        addFunctionExample("len", R.string.function_music_example_len);
        addFunctionExample("pos", R.string.function_music_example_pos);
        addFunctionExample("vol", R.string.function_music_example_vol);
        addFunctionExample("percent", R.string.function_music_example_percent);
        addFunctionExample("cover", R.string.function_music_example_covertart);
        addFunctionExample("package", R.string.function_music_example_pkg);
        addFunctionExample("track", R.string.function_music_example_track);
        addExample("$ni(mi(package), bicon)$", R.string.function_music_example_pkg_icon);
        addEnumExample("$mi(state)$", R.string.function_music_example_state, EnumSet.allOf(MediaState.class));
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_function_mi;
    }

    @Override
    public Object evaluate(Iterator<Object> args, ParserContext ec) throws FunctionException {
        try {
            String param = args.next().toString().trim();
            // vol is handled before the music broker is fetched, so it registers only FLAG_VOLUME
            // and not the music status flags. It reads the volume percentage for the media
            // option's main stream type.
            if ("vol".equalsIgnoreCase(param)) {
                if (ec.isCollectingFlags()) {
                    ec.addUpdateFlag(UpdateFlags.FLAG_VOLUME);
                }
                VolumeBroker vb = (VolumeBroker) ec.getKContext().getBroker(BrokerType.VOLUME);
                return vb.readVolumePercent(VolumeStream.MEDIA.getMainStreamType());
            }

            MusicBroker mb = (MusicBroker) ec.getKContext().getBroker(BrokerType.MUSIC);
            // Flags are only recorded during a collecting pass. Every remaining parameter
            // registers the music status update flag and feature flag 256 here, including
            // parameters later rejected as invalid.
            if (ec.isCollectingFlags()) {
                ec.addUpdateFlag(UpdateFlags.FLAG_MUSIC_STATUS);
                ec.addFeatureFlag(256);
            }

            if ("artist".equalsIgnoreCase(param)) {
                return mb.getArtist();
            } else if ("album".equalsIgnoreCase(param)) {
                return mb.getAlbum();
            } else if ("title".equalsIgnoreCase(param)) {
                return mb.getTrackTitle();
            } else if ("len".equalsIgnoreCase(param)) {
                return mb.getDuration();
            } else if ("state".equalsIgnoreCase(param)) {
                return mb.getState();
            } else if ("package".equalsIgnoreCase(param)) {
                return mb.getPackageName();
            } else if ("track".equalsIgnoreCase(param)) {
                return mb.getTitleCode();
            } else if ("pos".equalsIgnoreCase(param)) {
                // pos and percent also register FLAG_MUSIC_PROGRESS, on top of the status flag
                // added above.
                if (ec.isCollectingFlags()) {
                    ec.addUpdateFlag(UpdateFlags.FLAG_MUSIC_PROGRESS);
                }
                return mb.getPosition();
            } else if ("percent".equalsIgnoreCase(param)) {
                if (ec.isCollectingFlags()) {
                    ec.addUpdateFlag(UpdateFlags.FLAG_MUSIC_PROGRESS);
                }
                // A zero duration returns the integer 0 instead of dividing, which as a double
                // would give Infinity or NaN. Otherwise the result is position times 100 over
                // duration: position 30000 with duration 120000 gives 25.0.
                if (mb.getDuration() == 0) {
                    return 0;
                } else {
                    double mult = 100.d / (double) mb.getDuration();
                    return mb.getPosition() * mult;
                }
            } else if ("cover".equalsIgnoreCase(param)) {
                // cover also registers FLAG_MUSIC_COVER alongside the status flag.
                if (ec.isCollectingFlags()) {
                    ec.addUpdateFlag(UpdateFlags.FLAG_MUSIC_COVER);
                }
                return mb.getCoverPath();
            }
            throw new FunctionException("Invalid music parameter: " + param);
        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }
}
