/*
 * Parcelable result holding metadata text, a DataHolder, a file descriptor, a last update time and
 * a state byte array. Extra client bytes set through i2 are not parcelled directly. writeToParcel
 * copies them, length first, into a temp file in the directory given to z2 and sends that file's
 * descriptor, and U1 reads them back from the descriptor. The descriptor can be used once, since
 * both writeToParcel and U1 clear c.
 */
package com.google.android.gms.safetynet;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@SafeParcelable.a_2(creator = "SafeBrowsingDataCreator")
@SafeParcelable.f_2({1})
public class SafeBrowsingData extends AbstractSafeParcelable {
    private static final String s = "SafeBrowsingData";
    public static final Parcelable.Creator<SafeBrowsingData> CREATOR;
    // Client bytes from i2. They are never parcelled as a field; writeToParcel only copies them
    // out through a temp file.
    private byte[] k;
    @SafeParcelable.c_2(getter = "getMetadata", id = 2)
    private String a;
    // Directory for the temp file, set by z2. While it is null no temp file is made, and the
    // client bytes are not sent.
    private File n;
    @SafeParcelable.c_2(getter = "getBlacklistsDataHolder", id = 3)
    private DataHolder b;
    @SafeParcelable.c_2(getter = "getFileDescriptor", id = 4)
    private ParcelFileDescriptor c;
    @SafeParcelable.c_2(getter = "getLastUpdateTimeMs", id = 5)
    private long d;
    @SafeParcelable.c_2(getter = "getState", id = 6)
    private byte[] h;

    static {
        CREATOR = new m_2();
    }

    public SafeBrowsingData() {
        this(null, null, null, 0L, null);
    }

    public SafeBrowsingData(long lastUpdateTimeMs, byte[] state) {
        this(null, null, null, lastUpdateTimeMs, state);
    }

    public SafeBrowsingData(String metadata) {
        this(metadata, null, null, 0L, null);
    }

    public SafeBrowsingData(String metadata, DataHolder blacklistsDataHolder) {
        this(metadata, blacklistsDataHolder, null, 0L, null);
    }

    @SafeParcelable.b_2
    public SafeBrowsingData(@SafeParcelable.e_2(id = 2) String metadata, @SafeParcelable.e_2(id = 3) DataHolder blacklistsDataHolder, @SafeParcelable.e_2(id = 4) ParcelFileDescriptor fileDescriptor, @SafeParcelable.e_2(id = 5) long lastUpdateTimeMs, @SafeParcelable.e_2(id = 6) byte[] state) {
        super();
        this.a = metadata;
        this.b = blacklistsDataHolder;
        this.c = fileDescriptor;
        this.d = lastUpdateTimeMs;
        this.h = state;
    }

    // Creates a temp file in n, opens a stream on it and stores a descriptor for the same file in
    // c. An IOException returns null. Once the file exists, the finally block unlinks it on every
    // path.
    private final FileOutputStream I2() {
        if(this.n == null) {
            return null;
        }
        File file = null;
        try {
            file = File.createTempFile("xlb", ".tmp", this.n);
            FileOutputStream stream = new FileOutputStream(file);
            this.c = ParcelFileDescriptor.open(file, 0x10000000);
            return stream;
        }
        catch(IOException e) {
        }
        finally {
            if(file != null) {
                // the open stream and descriptor still reach the unlinked file
                file.delete();
            }
        }
        return null;
    }

    // Closes quietly and drops any IOException. It must not be given null.
    private static void J2(Closeable closeable) {
        try {
            closeable.close();
        }
        catch(IOException e) {
        }
    }

    public byte[] U1() {
        if(this.c == null) {
            return null;
        }
        // The descriptor holds a 4-byte length followed by that many bytes, the layout
        // writeToParcel produces. For example, an int 3 followed by three bytes yields a 3-byte
        // array.
        DataInputStream stream = new DataInputStream(new ParcelFileDescriptor.AutoCloseInputStream(this.c));
        try {
            byte[] data = new byte[stream.readInt()];
            stream.read(data);
            return data;
        }
        catch(IOException e) {
        }
        finally {
            // The stream and its descriptor are closed and c is cleared on every path, so a second
            // call returns null.
            SafeBrowsingData.J2(stream);
            this.c = null;
        }
        return null;
    }

    public DataHolder V1() {
        return this.b;
    }

    public ParcelFileDescriptor c2() {
        return this.c;
    }

    public String getMetadata() {
        return this.a;
    }

    public byte[] getState() {
        return this.h;
    }

    public void i2(byte[] clientData) {
        this.k = clientData;
    }

    public long u() {
        return this.d;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        boolean written = false;
        // A temp file is written only when no descriptor is set yet and client bytes exist.
        if(this.c == null && this.k != null) {
            FileOutputStream stream = this.I2();
            if(stream != null) {
                BufferedOutputStream bufferedStream = new BufferedOutputStream(stream);
                DataOutputStream dataStream = new DataOutputStream(bufferedStream);
                try {
                    // The length goes first: for 4 client bytes the file gets the int 4 as 4
                    // big-endian bytes and then the 4 bytes, 8 bytes in all.
                    dataStream.writeInt(this.k.length);
                    dataStream.write(this.k);
                    written = true;
                }
                catch(IOException e) {
                }
                finally {
                    // Closing the outer DataOutputStream flushes the buffer into the file stream
                    // and closes that stream too.
                    SafeBrowsingData.J2(dataStream);
                }
            }
        }
        // Bit 1 is added to flags only when the length and bytes were written without an
        // IOException.
        m_2.a(this, parcel, (written ? flags | 1 : flags));
        // Cleared after each write, so another writeToParcel with k still set makes a fresh temp
        // file.
        this.c = null;
    }

    public void z2(File tempDirectory) {
        // A null directory is ignored, and any earlier directory is kept.
        if(tempDirectory != null) {
            this.n = tempDirectory;
        }
    }
}
