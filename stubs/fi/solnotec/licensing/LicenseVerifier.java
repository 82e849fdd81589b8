/*
 * Stand-in for the bought 360° renderer library's licence verifier. It reads no licence and
 * refuses every one, saying so in its status message, so OrionContext's licence check is never
 * passed.
 */
package fi.solnotec.licensing;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class LicenseVerifier {

    public enum LicenseStatus {
        NOT_VERIFIED("Not verified"),
        REFUSED("Refused: no licence can be verified here");

        private final String mMessage;

        LicenseStatus(String message) {
            mMessage = message;
        }

        public String getMessage() {
            return mMessage;
        }
    }

    private String mFilename;
    private LicenseStatus mStatus = LicenseStatus.NOT_VERIFIED;

    /**
     * Always false: the asset is not read.
     */
    public boolean verifyLicense(Context context, String assetFilename) {
        return refuse(assetFilename);
    }

    /**
     * Always false: the raw resource is not read.
     */
    public boolean verifyLicense(Context context, int rawResourceId) {
        return refuse("raw resource 0x" + Integer.toHexString(rawResourceId));
    }

    private boolean refuse(String filename) {
        mFilename = filename;
        mStatus = LicenseStatus.REFUSED;
        return false;
    }

    public String getFilename() {
        return mFilename;
    }

    public LicenseStatus getLicenseStatus() {
        return mStatus;
    }

    /**
     * Null, since no licence is ever accepted.
     */
    public HashMap<String, ArrayList<String>> getLicenseMessage() {
        return null;
    }

    public byte[] getLicenseBytes() {
        return null;
    }
}
