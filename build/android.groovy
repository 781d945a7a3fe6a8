// Android steps of the Maven build (run by gmavenplus in generate-sources):
// 1. copies src/main/java into target/src-built, less the files named in not-built.txt;
// 2. puts each AAR dependency's classes.jar on the class paths (Maven leaves AARs off them);
// 3. links src/main/res with the AARs' res/ through Debian's aapt, which writes R for the manifest
//    package and for every package listed in build/r-packages.txt, and the resource APK that
//    Robolectric loads (target/test-classes/com/android/tools/test_config.properties), with the
//    assets of src/main/assets and of every AAR merged into target/assets.
import java.nio.file.*
import java.util.zip.ZipFile

def base = project.basedir
def target = new File(project.build.directory)

// 0. no classes left from an earlier build: a file taken out of the build must not still resolve
new File(target, 'classes').deleteDir()

// 1. sources
def src = new File(base, 'src/main/java').toPath()
def built = new File(target, 'src-built').toPath()
def excluded = new File(base, 'not-built.txt').readLines()*.trim().findAll { it && !it.startsWith('#') } as Set
def wanted = [] as Set
Files.walk(src).filter { Files.isRegularFile(it) }.each { f ->
    def rel = src.relativize(f).toString()
    if (excluded.contains(rel)) return
    wanted << rel
    def out = built.resolve(rel)
    if (!Files.exists(out) || Files.getLastModifiedTime(out) != Files.getLastModifiedTime(f) || Files.size(out) != Files.size(f)) {
        Files.createDirectories(out.parent)
        Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES)
    }
}
if (Files.exists(built)) {
    Files.walk(built).filter { Files.isRegularFile(it) && !wanted.contains(built.relativize(it).toString()) }.each { Files.delete(it) }
}
project.compileSourceRoots.remove(src.toString())
project.addCompileSourceRoot(built.toString())
project.addCompileSourceRoot(new File(base, 'stubs').path)

// 2. AAR classes and resources
def aarDir = new File(target, 'aar')
aarDir.mkdirs()
def jarHandler = new org.apache.maven.artifact.handler.DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
def resDirs = []
def assets = new File(target, 'assets')
assets.deleteDir()
def packages = new LinkedHashSet(new File(base, 'build/r-packages.txt').readLines()*.trim().findAll { it && !it.startsWith('#') })
project.artifacts.findAll { it.type == 'aar' }.sort { it.id }.each { a ->
    def name = "${a.groupId}.${a.artifactId}-${a.version}"
    def jar = new File(aarDir, "${name}.jar")
    def res = new File(aarDir, "${name}-res")
    def zip = new ZipFile(a.file)
    if (!jar.exists() || jar.lastModified() < a.file.lastModified()) {
        def entry = zip.getEntry('classes.jar')
        jar.withOutputStream { out -> if (entry) out << zip.getInputStream(entry) else new java.util.zip.ZipOutputStream(out).close() }
        res.deleteDir()
        zip.entries().findAll { !it.directory && it.name.startsWith('res/') }.each { e ->
            def f = new File(res, e.name.substring(4))
            f.parentFile.mkdirs()
            f.withOutputStream { it << zip.getInputStream(e) }
            // Debian's aapt reads ids only in the <item type="id"> form
            if (e.name.startsWith('res/values') && e.name.endsWith('.xml')) {
                // and knows no framework attribute newer than Android 10 (an own android_lStar keeps the
                // styleable's field names), nor a format given to a framework attribute
                f.text = f.getText('UTF-8').replaceAll(/<id name=/, '<item type="id" name=')
                        .replaceAll(/<attr name="android:(lStar)"\s*\/>/, '<attr name="android_lStar" format="float"/>')
                        .replaceAll(/<item name="android:(lStar)">[^<]*<\/item>/, '')
                        .replaceAll(/<attr format="[^"]*" name="(android:[^"]+)"/, '<attr name="$1"')
            }
            // nor a forward @id reference inside a layout
            if (e.name.startsWith('res/layout')) f.text = f.getText('UTF-8').replace('"@id/', '"@+id/')
        }
    }
    zip.entries().findAll { !it.directory && it.name.startsWith('assets/') }.each { e ->
        def f = new File(assets, e.name.substring(7))
        f.parentFile.mkdirs()
        f.withOutputStream { it << zip.getInputStream(e) }
    }
    def manifest = zip.getEntry('AndroidManifest.xml')
    if (manifest && res.exists()) {
        // the old support library's resources repeat AndroidX's under other formats: its R comes from theirs
        if (a.groupId != 'com.android.support') resDirs << res
        def pkg = (zip.getInputStream(manifest).text =~ /package="([^"]+)"/)
        if (pkg.find()) packages << pkg.group(1)
    }
    zip.close()
    a.file = jar
    a.artifactHandler = jarHandler
}

// 3. R and the resource APK
def rDir = new File(target, 'generated-sources/r')
def apk = new File(target, 'resources.ap_')
def manifestFile = new File(base, 'src/main/AndroidManifest.xml')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifestFile.path, '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-J', rDir.path, '-F', apk.path, '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
def ownAssets = new File(base, 'src/main/assets')
if (ownAssets.exists()) Files.walk(ownAssets.toPath()).filter { Files.isRegularFile(it) }.each { f ->
    def out = assets.toPath().resolve(ownAssets.toPath().relativize(f).toString())
    Files.createDirectories(out.parent)
    Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING)
}
if (assets.exists()) cmd += ['-A', assets.path]
if (packages) cmd += ['--extra-packages', packages.join(':')]
rDir.mkdirs()
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessErrorStream(err)
proc.inputStream.text
if (proc.waitFor() != 0) throw new RuntimeException("aapt failed:\n" + err)
project.addCompileSourceRoot(rDir.path)

// 3b. the android:lStar attribute (Android 12) is unknown to this aapt and was left out of the
// styleables; libraries still read R.styleable.X_android_lStar, which then takes the index of their
// own lStar attribute (the one they fall back to before Android 12)
rDir.eachFileRecurse { f ->
    if (f.name != 'R.java') return
    def text = f.getText('UTF-8')
    def added = new StringBuilder()
    (text =~ /public static (?:final )?int (\w+)_lStar\s*=\s*(\w+);/).each { m ->
        if (!text.contains("${m[1]}_android_lStar")) added << "        public static final int ${m[1]}_android_lStar = ${m[2]};\n"
    }
    if (added) {
        f.text = text.replaceFirst(/(public static final class styleable \{\n)/, '$1' + java.util.regex.Matcher.quoteReplacement(added.toString()))
    }
}

// 4. resource holder classes: thin classes whose nested classes hold the values of R's
def holderLines = new File(base, 'build/resource-holders.txt').readLines()*.trim().findAll { it && !it.startsWith('#') }
def nested = holderLines.findAll { it.startsWith('@') }.collectEntries { def kv = it.substring(1).split('='); [(kv[0].trim()): kv[1].trim()] }
def rText = new File(rDir, 'org/lansaza/lockscreen/R.java').getText('UTF-8')
def rTypes = [:]
(rText =~ /(?s)public static final class (\w+) \{(.*?)\n    \}/).each { m ->
    rTypes[m[1]] = (m[2] =~ /public static final (int(?:\[\])?) (\w+)\s*=/).collect { [it[1], it[2]] }
}
holderLines.findAll { !it.startsWith('@') }.each { fqcn ->
    def pkg = fqcn.substring(0, fqcn.lastIndexOf('.'))
    def cls = fqcn.substring(fqcn.lastIndexOf('.') + 1)
    def out = new StringBuilder("package ${pkg};\n\n/** Written by the build from R: each nested class holds the values of one R type. */\npublic final class ${cls} {\n")
    nested.each { name, type ->
        out << "    public static final class ${name} {\n"
        (rTypes[type] ?: []).each { f -> out << "        public static final ${f[0]} ${f[1]} = org.lansaza.lockscreen.R.${type}.${f[1]};\n" }
        out << "    }\n"
    }
    out << "}\n"
    def f = new File(rDir, pkg.replace('.', '/') + "/${cls}.java")
    f.parentFile.mkdirs()
    f.text = out.toString()
}
def props = new File(target, 'test-classes/com/android/tools/test_config.properties')
props.parentFile.mkdirs()
props.text = "android_resource_apk=${apk.path}\nandroid_merged_manifest=${manifestFile.path}\n" +
        "android_custom_package=org.lansaza.lockscreen\n" + (assets.exists() ? "android_merged_assets=${assets.path}\n" : '')
