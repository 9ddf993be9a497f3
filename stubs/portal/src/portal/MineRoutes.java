/* Portal replacement (see PortalServer): the "mine" screens: share and help pages, feedback, profile changes. */
package portal;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

class MineRoutes {

    /** The profile fields a user may change. */
    static final String[] EDITABLE = {"mobilePhone", "email", "dormitoryAddr"};

    static void register(final PortalServer s) {
        s.route("/mobile/appShare.mo", req -> ClientRoutes.page(s, "share"));
        s.route("/mobile/appHelp.mo", req -> ClientRoutes.page(s, "help"));
        // The share page's image: a PNG QR code of the client's download address.
        s.route("/mobile/appShareQr.mo", req -> {
            String text = ((JSONObject) s.data("client")).getJSONObject("pages").getJSONObject("share").getString("qr");
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            return png.toByteArray();
        });
        // Stores a signed-in user's feedback: its fields, image addresses and the pictures of its zip.
        s.route("/mobile/createFeedBack.mo", (req, u) -> {
            JSONObject f = new JSONObject(req.params).put("loginName", u.getString("loginName"))
                    .put("imageUrls", new JSONArray(req.param("imageUrls")));
            JSONArray pictures = new JSONArray();
            if (req.files.containsKey("zipFile")) {
                ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(req.files.get("zipFile")));
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    pictures.put(new JSONObject().put("name", e.getName()).put("size", zip.readAllBytes().length));
                }
            }
            ((JSONArray) s.data("feedback")).put(f.put("pictures", pictures));
            return PortalServer.ok(null);
        });
        // Changes the signed-in user's editable fields; answers the profile.
        s.route("/mobile/updateUser.mo", (req, u) -> {
            for (String key : EDITABLE) {
                if (req.param(key) != null) {
                    u.put(key, req.param(key));
                }
            }
            return PortalServer.ok(LoginRoutes.profile(u));
        });
    }
}
