#!/usr/bin/env python3
"""Android build step that Maven runs before javac (no Android Gradle Plugin here).

Unzips the AARs listed in target/aars.txt, puts their classes on the class path (target/classes;
androidx.test ones on target/test-classes), links their resources and the app's with Debian's
aapt2 against framework-res.apk into target/resources.ap_ (what Robolectric loads), and writes the
R classes: the app's from aapt2, each library's from its own R.txt names with the linked ids.
The ids of the given src/main/java/androidx/cardview/R.java are pinned, and no second copy of that
class is written.
"""
import glob, os, re, shutil, subprocess, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP = "cg.vanijya.app"
T = "target"
GEN = f"{T}/generated-sources/r"


def run(*cmd):
    subprocess.run(cmd, check=True)


def unzip_classes(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if n.endswith(".class") and not n.startswith("META-INF/"):
                z.extract(n, dest)


def read_symbols(path):
    symbols = {}
    for line in open(path):
        parts = line.split(" ", 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def stable_ids():
    """The given cardview R's ids, as aapt2's --stable-ids file."""
    text = open("src/main/java/androidx/cardview/R.java").read()
    lines = []
    for kind, body in re.findall(r"class (attr|color|dimen|style) \{(.*?)\}", text, re.S):
        for name, value in re.findall(r"int (\w+) = (0x\w+);", body):
            name = name.replace("_", ".") if kind == "style" else name
            lines.append(f"{APP}:{kind}/{name} = {value.lower()}")
    path = f"{T}/stable-ids.txt"
    open(path, "w").write("\n".join(lines) + "\n")
    return path


def main():
    os.makedirs(f"{T}/aapt", exist_ok=True)
    libs, packages = [], {}
    for aar in open(f"{T}/aars.txt").read().strip().split(os.pathsep):
        if not aar.endswith(".aar"):
            continue
        name = os.path.basename(aar)[:-4]
        out = f"{T}/aars/{name}"
        if not os.path.isdir(out):
            zipfile.ZipFile(aar).extractall(out)
        dest = f"{T}/test-classes" if "/androidx/test/" in aar else f"{T}/classes"
        for jar in [f"{out}/classes.jar"] + glob.glob(f"{out}/libs/*.jar"):
            if os.path.exists(jar):
                unzip_classes(jar, dest)
        if glob.glob(f"{out}/res/*/*"):
            flat = f"{T}/aapt/{name}.zip"
            if not os.path.exists(flat):
                run("aapt2", "compile", "--dir", f"{out}/res", "-o", flat)
            libs.append(flat)
        if os.path.exists(f"{out}/R.txt") and os.path.getsize(f"{out}/R.txt"):
            package = re.search(r'package="([^"]+)"', open(f"{out}/AndroidManifest.xml").read()).group(1)
            packages.setdefault(package, set()).update(read_symbols(f"{out}/R.txt"))
    run("aapt2", "compile", "--dir", "src/main/res", "-o", f"{T}/aapt/app.zip")
    shutil.rmtree(GEN, ignore_errors=True)
    link = ["aapt2", "link", "-o", f"{T}/resources.ap_", "--manifest", "src/main/AndroidManifest.xml",
            "-I", FRAMEWORK, "--auto-add-overlay", "--stable-ids", stable_ids(), "--java", GEN,
            "--output-text-symbols", f"{T}/R.txt"]
    for flat in libs + [f"{T}/aapt/app.zip"]:
        link += ["-R", flat]
    run(*link)
    symbols = read_symbols(f"{T}/R.txt")
    for package, names in packages.items():
        if package in (APP, "androidx.cardview"):
            continue
        classes = {}
        for kind, name in sorted(names):
            if (kind, name) in symbols:
                java_type, value = symbols[(kind, name)]
                classes.setdefault(kind, []).append(f"        public static final {java_type} {name} = {value};")
        folder = f"{GEN}/{package.replace('.', '/')}"
        os.makedirs(folder, exist_ok=True)
        with open(f"{folder}/R.java", "w") as f:
            f.write(f"package {package};\n\npublic final class R {{\n")
            for kind, fields in classes.items():
                f.write(f"    public static final class {kind} {{\n" + "\n".join(fields) + "\n    }\n")
            f.write("}\n")


if __name__ == "__main__":
    main()
