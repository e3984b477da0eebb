// Build step run by gmavenplus at generate-sources, after Maven resolved the dependencies:
// 1. unpacks each AAR to target/aar/<group>_<artifact>/ and puts its classes.jar on the class path in its place;
// 2. remaps the Kotlin Android Extensions compiler plugin (built for the embeddable compiler) for kotlin-compiler;
// 3. runs Debian's aapt over src/main/res and the libraries' res: R classes and the resources apk Robolectric reads;
//    and packages the game-server stand-in's trial app (stubs/gameserver/trial/AndroidManifest.xml).
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.commons.ClassRemapper
import org.objectweb.asm.commons.Remapper
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

File target = new File(project.build.directory)
File base = project.basedir
File aarRoot = new File(target, 'aar')
List<File> libRes = []
Set<String> packages = new LinkedHashSet<>(['com.zendera.module_base', 'com.dallevel.shanhu'])
def handler = new DefaultArtifactHandler('jar')
handler.addedToClasspath = true
handler.language = 'java'

def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { ZipEntry e ->
            File out = new File(dir, e.name)
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            out.withOutputStream { it << z.getInputStream(e) }
        }
    }
}

project.artifacts.each { a ->
    if (a.file == null || !(a.type == 'aar' || a.file.name.endsWith('.aar'))) return
    File dir = new File(aarRoot, "${a.groupId}_${a.artifactId}")
    File stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < a.file.lastModified()) {
        dir.deleteDir()
        unzip(a.file, dir)
        // aapt v1 rejects <id name="x"/> in values files
        File resDir = new File(dir, 'res')
        if (resDir.isDirectory()) resDir.eachFileRecurse { File f ->
            if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) {
                String text = f.getText('UTF-8')
                String fixed = text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                if (fixed != text) f.setText(fixed, 'UTF-8')
            }
        }
        stamp.text = a.file.path
    }
    File classes = new File(dir, 'classes.jar')
    if (!classes.exists()) {
        new ZipOutputStream(new FileOutputStream(classes)).close()
    }
    File res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) libRes << res
    File manifest = new File(dir, 'AndroidManifest.xml')
    if (manifest.exists()) {
        def m = manifest.getText('UTF-8') =~ /package="([^"]+)"/
        String pkg = m.find() ? m.group(1) : ''
        String rPath = pkg.replace('.', '/') + '/R'
        byte[] needle = (rPath + '$').getBytes('UTF-8')
        boolean usesR = new ZipFile(classes).withCloseable { z ->
            z.entries().find { ZipEntry e ->
                e.name.endsWith('.class') && Collections.indexOfSubList(z.getInputStream(e).bytes.toList(), needle.toList()) >= 0
            } != null
        }
        if (usesR && pkg) packages << pkg
    }
    a.file = classes
    a.artifactHandler = handler
}

// Kotlin Android Extensions for the plain compiler: org/jetbrains/kotlin/com/intellij/** -> com/intellij/**
def kae = project.artifacts.find { it.artifactId == 'kotlin-android-extensions' }
File remapped = new File(target, 'kae/kotlin-android-extensions-remapped.jar')
if (kae != null && (!remapped.exists() || remapped.lastModified() < kae.file.lastModified())) {
    remapped.parentFile.mkdirs()
    String from = 'org/jetbrains/kotlin/com/intellij/'
    def remapper = new Remapper() {
        @Override
        String map(String name) { name.startsWith(from) ? name.substring('org/jetbrains/kotlin/'.length()) : name }
    }
    new ZipFile(kae.file).withCloseable { z ->
        new ZipOutputStream(new FileOutputStream(remapped)).withCloseable { out ->
            z.entries().each { ZipEntry e ->
                if (e.directory) return
                byte[] bytes = z.getInputStream(e).bytes
                if (e.name.endsWith('.class')) {
                    def writer = new ClassWriter(0)
                    new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0)
                    bytes = writer.toByteArray()
                } else if (e.name.startsWith('META-INF/') && !e.name.endsWith('.kotlin_module')) {
                    bytes = new String(bytes, 'UTF-8').replace('org.jetbrains.kotlin.com.intellij', 'com.intellij').getBytes('UTF-8')
                }
                out.putNextEntry(new ZipEntry(e.name.startsWith(from) ? e.name.substring('org/jetbrains/kotlin/'.length()) : e.name))
                out.write(bytes)
                out.closeEntry()
            }
        }
    }
}

String frameworkRes = '/usr/share/android-framework-res/framework-res.apk'
File genR = new File(target, 'generated-sources/r')
genR.mkdirs()
List<String> cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
                    '-M', new File(base, 'src/main/AndroidManifest.xml').path,
                    '-I', frameworkRes,
                    '-S', new File(base, 'src/main/res').path]
libRes.each { cmd += ['-S', it.path] }
File assets = new File(base, 'src/main/assets')
if (assets.isDirectory()) cmd += ['-A', assets.path]
cmd += ['-J', genR.path, '--extra-packages', packages.join(':'), '-F', new File(target, 'resources.ap_').path]
def aapt = { List<String> args ->
    def proc = new ProcessBuilder(args).redirectErrorStream(true).start()
    String output = proc.inputStream.text
    int rc = proc.waitFor()
    if (output.trim()) println output
    if (rc != 0) throw new IllegalStateException('aapt failed with exit code ' + rc)
}
aapt(cmd)

// The game-server stand-in's trial download: a package of its own, on the test class path.
File trial = new File(target, 'test-classes/gameserver/trial.apk')
trial.parentFile.mkdirs()
aapt(['aapt', 'package', '-f', '-M', new File(base, 'stubs/gameserver/trial/AndroidManifest.xml').path,
      '-I', frameworkRes, '-F', trial.path])
