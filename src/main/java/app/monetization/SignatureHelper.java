/*
 * Computes a SHA digest of the app's first signing certificate and returns it as Base64 text. It
 * returns an empty string when the package lookup or digest fails, or when no signatures are
 * listed.
 */
package app.monetization;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.valberia.render.GameActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureHelper {
	public static String getSignatureHash() {
		String str = "";
		
		try {
            PackageInfo pi = GameActivity.instance.getPackageManager().getPackageInfo( GameActivity.instance.getApplication().getPackageName(), PackageManager.GET_SIGNATURES );
        	for ( int i = 0; i < pi.signatures.length; ++i ) {
        		Signature signature = pi.signatures[i];
        		MessageDigest messageDigest = MessageDigest.getInstance("SHA");
				messageDigest.update(signature.toByteArray());
        		// Base64.DEFAULT output ends with a newline, so callers comparing this value must
        		// allow for it.
        		str = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);
                break;
        	}
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

        return str;
	}
}
