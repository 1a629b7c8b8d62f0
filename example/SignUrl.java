import com.naver.api.security.client.MACManager;
import com.naver.api.security.client.ServiceMACManager;

/**
 * Prints each URL argument signed: by ServiceMACManager where it holds __extservice__, else by
 * MACManager. Run after the build: java -cp target/classes example/SignUrl.java URL...
 */
public class SignUrl {

	public static void main(String[] args) throws Exception {
		for (String url : args) {
			// ServiceMACManager throws on a URL without __extservice__, so such URLs are signed by
			// MACManager instead.
			if (url.contains("__extservice__")) {
				System.out.println(ServiceMACManager.getEncryptUrl(url));
			} else {
				System.out.println(MACManager.getEncryptUrl(url));
			}
		}
	}
}
