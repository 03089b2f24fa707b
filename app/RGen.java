import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Build step of the app (run as `java RGen.java MANIFEST RES AAR_RES FRAMEWORK_APK R_OUT APK_OUT`):
 * runs Debian's aapt over the app's res/ (and the assets/ beside it) and the AARs' rewritten res/
 * (AAR_RES/res-dirs.txt), which writes the app's R.java and the resource APK that Robolectric loads. The app's R gets non-final
 * nested classes, and every other R package (the AARs', and the older modules' that the code imports)
 * gets a small R whose nested classes extend the app's, so their fields resolve to the same ids.
 * The older modules' R ({@link #OTHER}) answer a name X with the resource kalay_X where res/ has one:
 * the older version's resource whose name the current app uses for another.
 */
public class RGen {
    static final String APP = "com.tutk.hausetopia.android";
    /**
     * Packages whose R answers a name X with the app's kalay_X.
     */
    static final List<String> OTHER = List.of("com.tutk.kalayapp", "com.tutk.vsaasmodule", "com.tutk.VALI", "com.tutk.playlibrary");

    public static void main(String[] a) throws Exception {
        Path manifest = Paths.get(a[0]), res = Paths.get(a[1]), aarRes = Paths.get(a[2]);
        Path rOut = Paths.get(a[4]), apk = Paths.get(a[5]), assets = res.resolveSibling("assets");
        Path appR = rOut.resolve(APP.replace('.', '/')).resolve("R.java");
        // aapt is skipped when the APK and the app's R exist and no file under the inputs is newer
        // than the APK.
        if (Files.exists(apk) && Files.exists(appR) && newest(manifest, res, assets, aarRes.resolve("res-dirs.txt")) < Files.getLastModifiedTime(apk).toMillis()) {
            return;
        }
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", a[3], "-J", rOut.toString(), "-F", apk.toString()));
        if (Files.isDirectory(res)) cmd.addAll(List.of("-S", res.toString()));
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        // Asset names aapt 1 refuses (not printable ASCII) are left to it as ignored and added to the APK after it.
        List<Path> foreign = new ArrayList<>();
        if (Files.isDirectory(assets)) try (Stream<Path> s = Files.walk(assets)) {
            // Asset names outside printable ASCII (0x20 to 0x7e) are collected.
            s.filter(f -> Files.isRegularFile(f) && !f.getFileName().toString().matches("[\\x20-\\x7e]*")).forEach(foreign::add);
        }
        // --ignore-assets replaces aapt's own pattern list, so its usual entries are repeated
        // before each collected name is added with "!".
        if (!foreign.isEmpty()) cmd.addAll(List.of("--ignore-assets", "!.svn:!.git:!.ds_store:!*.scc:.*:<dir>_*:!CVS:!thumbs.db:!picasa.ini:!*~:"
                + foreign.stream().map(f -> "!" + f.getFileName()).collect(Collectors.joining(":"))));
        // AAR res folders come after the app's own; --auto-add-overlay lets them add resources the
        // app lacks.
        for (String dir : Files.readAllLines(aarRes.resolve("res-dirs.txt"))) cmd.addAll(List.of("-S", dir));
        Files.createDirectories(rOut);
        Files.createDirectories(apk.getParent());
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // The skipped assets go into the APK under assets/ at the same relative path; Files.copy
        // fails if one is already there.
        if (!foreign.isEmpty()) try (FileSystem zip = FileSystems.newFileSystem(apk)) {
            for (Path f : foreign) {
                Path to = zip.getPath("assets", assets.relativize(f).toString());
                Files.createDirectories(to.getParent());
                Files.copy(f, to);
            }
        }

        String r = new String(Files.readAllBytes(appR));
        // The nested classes are made non-final so the other packages' R classes can extend them.
        r = r.replace("public static final class ", "public static class ");
        Files.write(appR, r.getBytes());
        List<String> nested = new ArrayList<>();
        Matcher m = Pattern.compile("public static class (\\w+) \\{").matcher(r);
        while (m.find()) nested.add(m.group(1));

        Set<String> packages = new TreeSet<>(Files.readAllLines(aarRes.resolve("packages.txt")));
        packages.addAll(OTHER);
        // The app's own package is removed so its R.java is not overwritten.
        packages.remove(APP);
        for (String pkg : packages) {
            StringBuilder sb = new StringBuilder("package " + pkg + ";\n\n/** R of " + pkg + ": the ids of the app's R (made by RGen). */\npublic final class R {\n");
            for (String n : nested) {
                sb.append("    public static final class ").append(n).append(" extends ").append(APP).append(".R.").append(n).append(" {");
                if (OTHER.contains(pkg)) {
                    String body = r.substring(r.indexOf("public static class " + n + " {"));
                    // The body ends at the first "\n    }", which closes the nested class at
                    // four-space indent.
                    body = body.substring(0, body.indexOf("\n    }"));
                    // R.string.kalay_title becomes title in each older package's R.string; int[]
                    // styleables keep their [].
                    Matcher k = Pattern.compile("public static final int(\\[\\])? kalay_(\\w+)=").matcher(body);
                    while (k.find()) sb.append("\n        public static final int").append(k.group(1) == null ? " " : "[] ").append(k.group(2))
                            .append(" = ").append(APP).append(".R.").append(n).append(".kalay_").append(k.group(2)).append(";");
                    if (body.contains(" kalay_")) sb.append("\n    ");
                }
                sb.append("}\n");
            }
            sb.append("}\n");
            Path out = rOut.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.write(out, sb.toString().getBytes());
        }
    }

    /**
     * Latest modification time of any file or folder under the paths; missing paths are skipped; 0
     * when there are none.
     */
    static long newest(Path... paths) throws IOException {
        long t = 0;
        for (Path p : paths) {
            if (!Files.exists(p)) continue;
            try (Stream<Path> s = Files.walk(p)) {
                for (Path f : (Iterable<Path>) s::iterator) t = Math.max(t, Files.getLastModifiedTime(f).toMillis());
            }
        }
        return t;
    }
}
