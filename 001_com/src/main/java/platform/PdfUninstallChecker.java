/*
 * Returns true only when the caller passes true, the account user name starts with "i", and the
 * stored is_unstall_pdf preference is still false; the preference defaults to false.
 */
package platform;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;

public class PdfUninstallChecker {

    public static boolean checkPdfUnstall(boolean isNewRemaind) {
        boolean isISBN = Account.getInstance().getUserName().startsWith("i");
        boolean isUnstallPdf = SPHelper.getInstance().getBoolean("is_unstall_pdf", false);
        if (isISBN && !isUnstallPdf && isNewRemaind) {
            return true;
        }
        return false;
    }
}
