/*
 * Static one-line wrappers over signing and version queries on SigningInfo, PackageInfo and
 * PackageManager, each returning the platform call's result unchanged; the abstract class has no
 * instance members.
 */
package signing;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

public abstract class SigningInfoCompat {
    public static Signature[] readApkContentsSigners(final SigningInfo signingInfo) {
        return signingInfo.getApkContentsSigners();
    }
    
    public static long readVersionCode(final PackageInfo packageInfo) {
        return packageInfo.getLongVersionCode();
    }
    
    public static Signature[] readSigningHistory(final SigningInfo signingInfo) {
        return signingInfo.getSigningCertificateHistory();
    }

    public static boolean hasMultipleSigners(SigningInfo info) {
        return info.hasMultipleSigners();
    }

    /**
     * type is passed through unchanged as the platform's certificate input type.
     */
    public static boolean hasSigningCertificate(PackageManager manager, String packageName, byte[] certificate, int type) {
        return manager.hasSigningCertificate(packageName, certificate, type);
    }
}
