/*
 * Tests whether a file opens and reads as a ZIP archive, within a time limit. checkArchive runs
 * the test on a worker thread and waits at most the given number of milliseconds. The worker runs
 * a small state machine: it opens the file both as a ZipFile and as a ZipInputStream, then streams
 * every entry and also opens each one through the ZipFile. A failure to open or read, an archive
 * with no entries, a timeout or any exception from the task all give false.
 */
package org.lansaza.lib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.lansaza.lib.KLog;

public class ArchiveHelper {

    private static final String logTag = KLog.makeLogTag(ArchiveHelper.class);

    /**
     * ST_ERROR_1 marks a failure to open and is turned into ST_ERROR_2 right after the switch;
     * ST_ALL_GOOD and ST_ERROR_2 end the loop.
     */
    private enum ZIPCheckerState {
        ST_OPEN_ZIP_FILE,
        ST_OPEN_ZIP_INPUT_STREAM,
        ST_CHECK_ZIP_CONTENT,
        ST_ALL_GOOD,
        ST_ERROR_1,
        ST_ERROR_2;
    }

    /**
     * Wraps the check in a Callable so that it can run on an executor thread and be abandoned when
     * the wait times out.
     */
    private static class ArchiveTest implements Callable<Boolean> {
        private final File file;

        @Override
        public Boolean call() throws Exception {
            return testArchive();
        }

        private ArchiveTest(File file) {
            this.file = file;
        }

        public Boolean testArchive() throws Exception {
            return checkZipIntegrity(file);
        }
    }

    /**
     * @return true on success, false on invalid file
     */
    public static boolean checkArchive(File file, int timeoutMills) {
        // Each call builds its own pool for this one task.
        ExecutorService executor = Executors.newCachedThreadPool();
        Callable<Boolean> task = new ArchiveTest(file);
        Future<Boolean> future = executor.submit(task);
        try {
            // Blocks for at most timeoutMills milliseconds, then returns the worker's boolean
            // unchanged.
            return future.get(timeoutMills, TimeUnit.MILLISECONDS);
        } catch (TimeoutException | InterruptedException | ExecutionException e) {
        } catch (Exception e) {
            KLog.w(logTag, "Unable to open file from provider", e);
        } finally {
            // cancel(true) interrupts the worker if it is still running after a timeout or an
            // error; after a normal result it has no effect.
            future.cancel(true);
        }

        // Reached after any caught exception, so a timeout, an interruption or an exception thrown
        // inside the check all count as an invalid file.
        return false;
    }

    private static boolean checkZipIntegrity(File file) {
        boolean result = false;
        ZipFile zipFile = null;
        ZipInputStream zipInputStream = null;

        ZIPCheckerState state = ZIPCheckerState.ST_OPEN_ZIP_FILE;

        while( state != ZIPCheckerState.ST_ALL_GOOD )
        {
            switch( state )
            {
                case ST_OPEN_ZIP_FILE:
                    try
                    {
                        // If the file can't be opened as a ZipFile, the state becomes ST_ERROR_1.
                        zipFile = new ZipFile( file );
                        state = ZIPCheckerState.ST_OPEN_ZIP_INPUT_STREAM;
                    }
                    catch( IOException exException )
                    {
                        state = ZIPCheckerState.ST_ERROR_1;
                    }
                    break;

                case ST_OPEN_ZIP_INPUT_STREAM:
                    try
                    {
                        // A second, separate stream over the same file walks the entries in the
                        // order they are stored, while zipFile opens each one by lookup.
                        zipInputStream = new ZipInputStream( new FileInputStream( file ) );
                        state = ZIPCheckerState.ST_CHECK_ZIP_CONTENT;
                    }
                    catch( IOException exException )
                    {
                        state = ZIPCheckerState.ST_ERROR_1;
                    }
                    break;

                case ST_CHECK_ZIP_CONTENT:
                    try
                    {
                        ZipEntry entry = zipInputStream.getNextEntry();

                        // An archive without entries is not valid
                        if( entry == null )
                        {
                            state = ZIPCheckerState.ST_ERROR_2;
                            // This break leaves only the switch; the check after the switch then
                            // sees ST_ERROR_2 and leaves the loop.
                            break;
                        }

                        while( entry != null )
                        {
                            // If zipFile has no entry matching the streamed one, getInputStream
                            // returns null and close() throws a NullPointerException; it is not
                            // caught here, surfaces as an ExecutionException in checkArchive and
                            // so yields false.
                            InputStream entryInputStream = zipFile.getInputStream( entry );
                            entryInputStream.close();

                            entry.getCrc();
                            entry.getCompressedSize();
                            entry.getName();

                            // Moving to the next entry reads past the previous entry's data, so a
                            // read failure in that data lands in the catch below as ST_ERROR_2.
                            entry = zipInputStream.getNextEntry();
                        }

                        state = ZIPCheckerState.ST_ALL_GOOD;
                    }
                    catch( IOException exception )
                    {
                        state = ZIPCheckerState.ST_ERROR_2;
                    }
                    break;
            }

            // ST_ERROR_1 costs one extra pass: the switch has no case for ST_ERROR_2, and the
            // following check then breaks out.
            if( state == ZIPCheckerState.ST_ERROR_1 )
            {
                state = ZIPCheckerState.ST_ERROR_2;
            }
            else
                if( state == ZIPCheckerState.ST_ALL_GOOD
                        ||
                        state == ZIPCheckerState.ST_ERROR_2 )
                {
                    break;
                }
        }

        // Only ST_ALL_GOOD sets result to true; every other exit leaves it false.
        if( state == ZIPCheckerState.ST_ALL_GOOD )
        {
            result = true;
        }
        else if( state == ZIPCheckerState.ST_ERROR_2 )
        {
            result = false;
        }

        if( zipFile != null )
        {
            try
            {
                zipFile.close();
            }
            catch( IOException ioe )
            {
                // A failure closing the ZipFile returns false even after a successful scan, and
                // the stream below is then not closed.
                return false;
            }
        }

        if( zipInputStream != null )
        {
            try
            {
                zipInputStream.close();
            }
            catch( IOException ignore )
            {
            }
        }

        return result ;
    }

}
