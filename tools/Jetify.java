// Run by tools/android-res.sh: com.astuetz:pagerslidingtabstrip 1.0.1 is built on the support library's ViewPager,
// the screens hand it the AndroidX one. Like Jetifier, this rewrites the library's classes (in place, under the
// directory given) to name androidx.viewpager.widget.{ViewPager, ViewPager$OnPageChangeListener, PagerAdapter}.
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

public class Jetify {
    private static final String SUPPORT = "android/support/v4/view/";
    private static final String ANDROIDX = "androidx/viewpager/widget/";

    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                return name.startsWith(SUPPORT) ? ANDROIDX + name.substring(SUPPORT.length()) : name;
            }
        };
        List<Path> classes;
        try (var files = Files.walk(Path.of(args[0]))) {
            classes = files.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
        }
        for (Path p : classes) {
            ClassWriter writer = new ClassWriter(0);
            new ClassReader(Files.readAllBytes(p)).accept(new ClassRemapper(writer, remapper), 0);
            Files.write(p, writer.toByteArray());
        }
    }
}
