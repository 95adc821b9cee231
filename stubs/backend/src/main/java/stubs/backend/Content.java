/*
 * Files of the shop backend stand-in, made by the server itself from the seeded titles: covers
 * (PNG), books and issues (a PDF of a few pages, or an EPUB), single PDF pages, and silent audio
 * chapters (WAV). Full files are served only through signed, expiring URLs that the content
 * endpoints hand out after their entitlement check; covers and samples are public.
 */
package stubs.backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import stubs.backend.BackendServer.ApiException;
import stubs.backend.BackendServer.Req;
import stubs.backend.BackendServer.Resp;

final class Content {

    private static final int URL_LIFETIME_SECONDS = 3600;
    private final Store store;
    private final byte[] secret = new byte[32];

    Content(Store store) {
        this.store = store;
        new SecureRandom().nextBytes(secret);
    }

    void register(BackendServer s) {
        s.router("files")
                .on("GET", "cover/{code}.png", r -> Resp.bytes("image/png", cover(store.requireItem(r.p("code")))))
                .on("GET", "sample/{code}.pdf", r -> Resp.bytes("application/pdf", pdf(store.requireItem(r.p("code")), 1, 1)))
                .on("GET", "sample/{code}.wav", r -> Resp.bytes("audio/wav", wav(Math.min(2, store.requireItem(r.p("code")).totalSeconds()))))
                .on("GET", "pdf/{code}.pdf", r -> {
                    Store.Item it = signed(r, "pdf/" + r.p("code"));
                    return Resp.bytes("application/pdf", pdf(it, 1, it.pages));
                })
                .on("GET", "page/{code}/{n}.pdf", r -> {
                    Store.Item it = signed(r, "page/" + r.p("code"));
                    int n = r.pInt("n");
                    if (n < 1 || n > it.pages) throw BackendServer.notFound("Page " + n);
                    return Resp.bytes("application/pdf", pdf(it, n, n));
                })
                .on("GET", "epub/{code}.epub", r -> Resp.bytes("application/epub+zip", epub(signed(r, "epub/" + r.p("code")))))
                .on("GET", "audio/{code}/{chapter}.wav", r -> {
                    Store.Item it = signed(r, "audio/" + r.p("code"));
                    Store.Chapter ch = chapter(it, r.pInt("chapter"));
                    return Resp.bytes("audio/wav", wav(ch.seconds));
                });
    }

    static Store.Chapter chapter(Store.Item it, int id) {
        for (Store.Chapter c : it.chapters) if (c.id == id) return c;
        throw BackendServer.notFound("Chapter " + id);
    }

    // ---------------------------------------------------------------- URLs

    String coverUrl(Req r, Store.Item it) {
        return r.url("files", "cover/" + it.code + ".png");
    }

    String sampleUrl(Req r, Store.Item it) {
        return r.url("files", "sample/" + it.code + (it.kind == Store.Kind.AUDIO || it.kind == Store.Kind.COURSE ? ".wav" : ".pdf"));
    }

    /** A URL for a full file, signed for this item and valid for an hour. */
    String signedUrl(Req r, String kindAndCode, String rest) {
        long exp = Instant.now().getEpochSecond() + URL_LIFETIME_SECONDS;
        return r.url("files", kindAndCode + rest) + "?exp=" + exp + "&sig=" + sign(kindAndCode + ":" + exp);
    }

    String pdfUrl(Req r, Store.Item it) {
        return signedUrl(r, "pdf/" + it.code, ".pdf");
    }

    String pageUrl(Req r, Store.Item it, int page) {
        return signedUrl(r, "page/" + it.code, "/" + page + ".pdf");
    }

    String epubUrl(Req r, Store.Item it) {
        return signedUrl(r, "epub/" + it.code, ".epub");
    }

    String chapterUrl(Req r, Store.Item it, Store.Chapter ch) {
        return signedUrl(r, "audio/" + it.code, "/" + ch.id + ".wav");
    }

    private Store.Item signed(Req r, String kindAndCode) {
        String exp = r.q("exp", "0");
        String sig = r.q("sig", "");
        long e;
        try {
            e = Long.parseLong(exp);
        } catch (NumberFormatException x) {
            e = 0;
        }
        if (e < Instant.now().getEpochSecond() || !sign(kindAndCode + ":" + exp).equals(sig)) {
            throw new ApiException(403, 403, "The download link is not valid or has expired", "InvalidLink");
        }
        return store.requireItem(r.p("code"));
    }

    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.substring(0, 32);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- files

    /** A PDF of pages first..last of the item, one line of text on each page. */
    byte[] pdf(Store.Item it, int first, int last) {
        List<String> objects = new ArrayList<>();
        int pages = last - first + 1;
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) kids.append(4 + i * 2).append(" 0 R ");
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages; i++) {
            int n = first + i;
            String text = "BT /F1 20 Tf 60 740 Td (" + pdfText(it.title) + ") Tj 0 -30 Td /F1 14 Tf (Page " + n + " of "
                    + it.pages + ") Tj 0 -30 Td (" + pdfText(it.summary) + ") Tj ET";
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + i * 2) + " 0 R >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) out.append(String.format("%010d 00000 n \n", off));
        out.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String pdfText(String s) {
        return s.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    /** An EPUB 2 of the item: one chapter per page of the seed. */
    byte[] epub(Store.Item it) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
                ZipEntry m = new ZipEntry("mimetype");
                m.setMethod(ZipEntry.STORED);
                m.setSize(mimetype.length);
                CRC32 crc = new CRC32();
                crc.update(mimetype);
                m.setCrc(crc.getValue());
                zip.putNextEntry(m);
                zip.write(mimetype);
                zip.closeEntry();
                put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?>\n<container version=\"1.0\" "
                        + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile "
                        + "full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
                StringBuilder manifest = new StringBuilder("<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>");
                StringBuilder spine = new StringBuilder();
                StringBuilder nav = new StringBuilder();
                for (int i = 1; i <= it.pages; i++) {
                    manifest.append("<item id=\"c").append(i).append("\" href=\"c").append(i)
                            .append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
                    spine.append("<itemref idref=\"c").append(i).append("\"/>");
                    nav.append("<navPoint id=\"n").append(i).append("\" playOrder=\"").append(i).append("\"><navLabel><text>Chapter ")
                            .append(i).append("</text></navLabel><content src=\"c").append(i).append(".xhtml\"/></navPoint>");
                    put(zip, "OEBPS/c" + i + ".xhtml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\">"
                            + "<head><title>" + xml(it.title) + "</title></head><body><h1>Chapter " + i + "</h1><p>"
                            + xml(it.summary) + "</p></body></html>");
                }
                put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<package xmlns=\"http://www.idpf.org/2007/opf\" "
                        + "version=\"2.0\" unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                        + "<dc:title>" + xml(it.title) + "</dc:title><dc:creator>" + xml(store.author(it)) + "</dc:creator>"
                        + "<dc:language>" + it.language + "</dc:language><dc:identifier id=\"id\">" + it.code + "</dc:identifier></metadata>"
                        + "<manifest>" + manifest + "</manifest><spine toc=\"ncx\">" + spine + "</spine></package>");
                put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" "
                        + "version=\"2005-1\"><head><meta name=\"dtb:uid\" content=\"" + it.code + "\"/></head><docTitle><text>"
                        + xml(it.title) + "</text></docTitle><navMap>" + nav + "</navMap></ncx>");
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A silent 8 kHz mono 16-bit WAV of the given length. */
    static byte[] wav(int seconds) {
        int rate = 8000;
        int dataLen = Math.max(1, seconds) * rate * 2;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + dataLen).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLen).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLen);
        return b.array();
    }

    /** A plain cover: a colour taken from the item code, with a band for the kind of item. */
    static byte[] cover(Store.Item it) {
        BufferedImage img = new BufferedImage(120, 170, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((it.code.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 120, 170);
        g.setColor(new Color(0x33, 0x33, 0x33));
        g.fillRect(0, 130 - it.kind.ordinal() * 10, 120, 14);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
