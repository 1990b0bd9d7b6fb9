package mobile.launcher;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class SignatureHasher extends ContextWrapper {

  public static final String TAG = SignatureHasher.class.getSimpleName();

  public SignatureHasher(Context base) {
    super(base);
  }


  /**
   * Returns an 11-character code, or null if SHA-256 is unavailable.
   */
  private static String computeHash(final String packageName, final String signatureChars) {
	String hash = null;
	// Join Package Name and Signature of App
	String toBeHashedText = packageName + " " + signatureChars;
	
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      digest.update(toBeHashedText.getBytes(StandardCharsets.UTF_8));
      // 9 bytes encode to exactly 12 Base64 characters with no padding, and the substring keeps
      // the first 11 (72 bits become 66).
      hash = Base64.encodeToString(Arrays.copyOfRange(digest.digest(), 0, 9), Base64.NO_PADDING | Base64.NO_WRAP).substring(0, 11);
      
      // Logs at error level for every hash computed.
      Log.e(TAG, String.format("pkg: %s -- hash: %s", packageName, hash));
      
      return hash;
    } catch (NoSuchAlgorithmException e) {
      Log.e(TAG, "hash:NoSuchAlgorithm", e);
    }
    
    return hash;
  }

  /**
   * Get the signature hash for the provided package.
   *
   * The hash is computed via:
   * 1. Get the package signature.
   * 2. Concat the package string (e.g. com.android.example) and the signature.
   *     e.g.: com.android.example ABCDEF012345
   * 3. Compute the SHA-256 hash of the string.
   * 4. Take the first 9 bytes of the hash.
   * 5. Base64 encoded the truncated hash.
   * 6. Trim the hash to 11 characters.
   *
   * @param packageName The package name for which to compute the hash.
   * @return The base64 encoded hash, or the empty string if unsuccessful.
   */
  public String getSignatureHash(String packageName) {
    try {
      // Get all package signatures for the given package
      String signatureChars;
      PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName,
              PackageManager.GET_SIGNATURES);
      Signature[] signatures = packageInfo.signatures;
      // Only the first signature that yields a hash is used; any others are ignored.
      for (Signature signature : signatures) {
        signatureChars = signature.toCharsString();

        String hash = computeHash(packageName, signatureChars);
        if (hash != null) {
          return hash;
        }
      }
    } catch (PackageManager.NameNotFoundException e) {
      Log.e(TAG, "Unable to find package to obtain hash.", e);
    }
    // An empty string means the package was not found or no hash could be computed.
    return "";
  }
}
