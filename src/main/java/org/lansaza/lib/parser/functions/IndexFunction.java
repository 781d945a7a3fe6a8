package org.lansaza.lib.parser.functions;


import java.util.Iterator;
import java.util.NoSuchElementException;

import org.lansaza.engine.R;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.MusicBroker;
import org.lansaza.lib.parser.ParserContext;

/**
 * Text      mq(ASCII type, [NUMBER position])
 * <p>
 * ----
 * Queries the music player queue. Type can be len (the current queue length), title (title of the entry
 * at the given position) or sub (subtitle of the entry at the given position). The position can be used
 * with the mi "track" value, e.g. "mq(title, mi(track) + 1)" for the upcoming track.
 * ----
 * <p>
 */
public class IndexFunction extends DocumentedFunction {

    public IndexFunction() {
        super("mq", R.string.function_music, R.string.function_music, 1, 2);
        addArgument(ArgType.OPTION, "type", R.string.function_music_queue_arg_param, false);
        addArgument(ArgType.OPTION, "index", R.string.function_music_queue_arg_index, true);
        addFunctionExample(String.format("%s, mi(track) + 1", "title"), R.string.function_music_queue_example_title);
        addFunctionExample(String.format("%s, mi(track) - 1", "sub"), R.string.function_music_queue_example_sub);
        addFunctionExample("len", R.string.function_music_queue_example_len);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_function_mq;
    }

    @Override
    public Object evaluate(Iterator<Object> args, ParserContext ec) throws FunctionException {
        // The broker and flags are set up before arguments are read, so malformed calls still
        // register the flags.
        MusicBroker mb = (MusicBroker) ec.getKContext().getBroker(BrokerType.MUSIC);
        if (ec.isCollectingFlags()) {
            ec.addUpdateFlag(UpdateFlags.FLAG_MUSIC_STATUS);
            ec.addFeatureFlag(256);
        }
        try {
            String param = nextUnquotedString(args);
            // Parameters are compared with equals, unlike the equalsIgnoreCase used by the other
            // functions.
            if ("len".equals(param)) {
                return mb.getQueueCount();
            }
            // Only title and sub read a position. len ignores any second argument.
            int pos = nextInt(args);
            if ("title".equals(param)) {
                // The position is passed to the broker unchanged. Example call: mq(title,
                // mi(track) + 1).
                return mb.getQueueTitle(pos);
            } else if ("sub".equals(param)) {
                return mb.getSubTitle(pos);
            }
            throw new FunctionException("Invalid music queue parameter: " + param);
        } catch (NoSuchElementException e) {
            // Reached when the type argument, or the position that title and sub need, is absent.
            throw new FunctionException("Invalid number of arguments");
        }
    }
}
