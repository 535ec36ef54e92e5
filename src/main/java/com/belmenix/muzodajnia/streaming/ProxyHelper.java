/*
 * Resolves a track URL to a readable file on the device and wraps streams in a decrypting cipher.
 * A URL not starting with "https:" is taken as a local path. An https URL maps to a file named
 * after its last path segment in the app's "cond_download" files folder. The file is returned only
 * if it exists and passes the isPrivate check. Decryption uses the key from StreamingHelper, which
 * may wait for a server refresh first.
 */
package com.belmenix.muzodajnia.streaming;

import android.net.Uri;
import android.util.Base64;

import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;
import com.belmenix.muzodajnia.js2p.CryptoKey;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadController;
import com.belmenix.muzodajnia.util.Logg;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ProxyHelper {

    public static final String TAG = "n7.ProxyHelper";

    /**
     * Joins the three parts with slashes into a Cipher transformation string; Locale.US keeps the
     * formatting the same on every device locale.
     */
    private static String getCipherAlgorithm(final String encryptionAlgorithm, final String mode, final String padding) {
        return String.format(Locale.US, "%s/%s/%s", encryptionAlgorithm, mode, padding);
    }

    public static File getFileIfExists(final String url) throws IOException, MuzodajniaServerException {
        Logg.v(TAG, "Resolving file: " + url);

        final File file;
        if (isLocal(url)) {
            file = new File(url);
        } else {
            final String dirPath = MuzodajniaApp.getContext().getFilesDir() + "/cond_download";
            final String fileName = Uri.parse(url).getLastPathSegment();
            file = new File(dirPath, fileName);
        }

        // Returns null instead of the file when it is missing or lies in the app's data outside
        // the kept tracks' folder.
        return !file.exists() || isPrivate(file) ? null : file;
    }

    /**
     * The app's data outside the kept tracks' folder (settings, databases, accounts) is not served
     * to other local apps; what that folder holds is served decrypted only.
     */
    private static boolean isPrivate(File file) throws IOException {
        // Canonical paths resolve ".." and links. The trailing separator stops a sibling such as
        // "/data/x2/" from matching the prefix "/data/x/".
        String path = file.getCanonicalPath() + File.separator;
        return path.startsWith(new File(MuzodajniaApp.getContext().getApplicationInfo().dataDir).getCanonicalPath() + File.separator)
                && !path.startsWith(new File(ConditionalDownloadController.getBasePath()).getCanonicalPath() + File.separator);
    }

    private static boolean isLocal(String url) {
        return !url.startsWith("https:");
    }

    public static InputStream getDecryptingStream(InputStream cis) throws IOException {
        final CryptoKey decryptionKey = StreamingHelper.getInst().getDecryptionKey();

        // With no key no stream can be built, so the caller gets an IOException like any other
        // read failure.
        if (decryptionKey == null) {
            Logg.w(TAG, "Could not get key");
            throw new IOException("Null key");
        }
        String algo = getCipherAlgorithm(decryptionKey.algorithm, "CBC", "PKCS5Padding");
        byte[] bytes = Base64.decode(decryptionKey.key, Base64.DEFAULT);

        try {
            Cipher cipher = Cipher.getInstance(algo);
            IvParameterSpec iv = new IvParameterSpec(new byte[16]);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(bytes, algo), iv);
            // Bytes are decrypted only as the caller reads the returned stream; cipher setup
            // errors are rethrown below as one IOException.
            return new CipherInputStream(cis, cipher);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            throw new IOException("Could not initialize decrypt stream", e);
        }
    }
}
