#!/usr/bin/env python3
"""Runs before the compilers (Maven's generate-sources phase).

1. Unpacks each AAR that maven-dependency-plugin copied to target/aars/{main,test}: its classes.jar
   and libs/*.jar into target/aar-classes and from there target/classes (test: test-classes), its res/ into target/aar-res/
   with the rewrites that Debian's aapt (v1) needs.
2. Copies the sources of 001_com, 002_com and stubs/ into target/src, less the files that
   build/excluded.txt names (kotlin-maven-plugin has no excludes).
3. Packs the route plugin (002_com's manifest and assets/plugin.meta) into
   target/plugin-assets/pluginwebdiff_config.apk, an asset of the app, and the local server's skin
   (stubs/.../server/skin) into target/classes/.../server/skin.apk. Runs aapt over the manifest,
   the app's res/ and assets, that plugin and the AARs' res/: the resource apk that Robolectric
   reads (target/resources.ap_), and R for the app's package. R for every other package whose R the
   code reads is written from aapt's symbol table: the project's own packages get all symbols, each
   AAR's package the symbols of its R.txt. Packages whose R is given as source get none.
4. Writes Robolectric's test_config.properties.
"""
import hashlib, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
SRC_ROOTS = ["001_com/src/main/java", "002_com/src/main/java", "stubs"]
MAIN = os.path.join(ROOT, "001_com/src/main")
MANIFEST = os.path.join(MAIN, "AndroidManifest.xml")
APP_RES = os.path.join(MAIN, "res")
ASSETS = os.path.join(MAIN, "assets")
PLUGIN = os.path.join(ROOT, "002_com/src/main")
PLUGIN_ASSETS = os.path.join(T, "plugin-assets")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
GEN_R = os.path.join(T, "generated-sources", "r")
SKIN = os.path.join(ROOT, "stubs", "com", "torbedor", "iReader", "server", "skin")


def write_if_changed(path, data):
    if isinstance(data, str):
        data = data.encode()
    if os.path.exists(path) and open(path, "rb").read() == data:
        return
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(data)


# ---------------------------------------------------------------- 1. AARs

def framework_attrs():
    cache = os.path.join(T, "framework-attrs.txt")
    if not os.path.exists(cache):
        out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
        names = sorted(set(re.findall(r"spec resource 0x[0-9a-f]+ android:attr/(\w+)", out)))
        write_if_changed(cache, "\n".join(names))
    return set(open(cache).read().split())


def api_level(folder):
    m = re.search(r"-v(\d+)", folder)
    return int(m.group(1)) if m else 0


def rewrite_values(text, known):
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<attr\s+format=\"[^\"]*\"\s+name=\"(android:\w+)\"\s*/>", r'<attr name="\1"/>', text)
    text = re.sub(r"<attr\s+name=\"(android:\w+)\"\s+format=\"[^\"]*\"\s*/>", r'<attr name="\1"/>', text)

    text = re.sub(r"<dimen\s+name=\"(\w+)\">([\d.]+)%</dimen>", r'<item name="\1" type="dimen" format="fraction">\2%</item>', text)

    def unknown(name):
        return name.startswith("android:") and name[8:] not in known

    # entries that name framework attributes this framework lacks
    text = re.sub(r"<item\s+name=\"(android:\w+)\"[^>]*>.*?</item>\s*",
                  lambda m: "" if unknown(m.group(1)) else m.group(0), text, flags=re.S)
    text = re.sub(r"<item\s+name=\"(android:\w+)\"[^>]*/>\s*",
                  lambda m: "" if unknown(m.group(1)) else m.group(0), text)
    text = re.sub(r"<attr\s+name=\"(android:\w+)\"\s*/>\s*",
                  lambda m: "" if unknown(m.group(1)) else m.group(0), text)
    text = re.sub(r"\?android:attr/(\w+)", lambda m: m.group(0) if m.group(1) in known else "@null", text)
    text = re.sub(r"\?android:(?!attr/)(\w+)", lambda m: m.group(0) if m.group(1) in known else "@null", text)
    return text


def rewrite_file(text, known):
    text = text.replace('"@id/', '"@+id/')
    text = re.sub(r"\s+android:(\w+)=\"[^\"]*\"",
                  lambda m: m.group(0) if m.group(1) in known else "", text)
    text = re.sub(r"\?android:attr/(\w+)", lambda m: m.group(0) if m.group(1) in known else "@null", text)
    return text


def unpack_aars():
    known = None
    res_dirs, packages = [], {}
    for scope in ("main", "test"):
        dest = os.path.join(T, "aar-classes", scope)
        folder = os.path.join(T, "aars", scope)
        if not os.path.isdir(folder):
            continue
        for aar in sorted(os.listdir(folder)):
            if not aar.endswith(".aar"):
                continue
            name = aar[:-4]
            if scope == "test" and os.path.exists(os.path.join(T, "aars", "main", aar)):
                continue
            path = os.path.join(folder, aar)
            base = os.path.join(T, "aar-res", name)
            mark = os.path.join(T, "aar-unpacked", scope, name + ".done")
            with zipfile.ZipFile(path) as z:
                names = z.namelist()
                if not os.path.exists(mark) or os.path.getmtime(mark) < os.path.getmtime(path):
                    for jar in [n for n in names if n == "classes.jar" or re.fullmatch(r"libs/[^/]+\.jar", n)]:
                        with z.open(jar) as jf, zipfile.ZipFile(jf) as inner:
                            for e in inner.infolist():
                                n = e.filename
                                if e.is_dir() or n.endswith("module-info.class") or re.match(r"META-INF/.*\.(SF|RSA|DSA)$", n):
                                    continue
                                if n.endswith(".kotlin_module"):
                                    n = "META-INF/" + name + "-" + os.path.basename(n)
                                target = os.path.join(dest, n)
                                os.makedirs(os.path.dirname(target), exist_ok=True)
                                with inner.open(e) as src, open(target, "wb") as out:
                                    shutil.copyfileobj(src, out)
                    if scope == "main":
                        if known is None:
                            known = framework_attrs()
                        shutil.rmtree(base, ignore_errors=True)
                        # aapt2's macros: put each one's value where it is named
                        macros = {}
                        for n in names:
                            if re.match(r"res/values[^/]*/.*\.xml$", n):
                                macros.update(re.findall(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', z.read(n).decode("utf-8"), re.S))

                        def unmacro(text):
                            text = re.sub(r"<macro\b[^>]*>.*?</macro>\s*", "", text, flags=re.S)
                            for _ in range(5):
                                text = re.sub(r"@macro/(\w+)", lambda m: macros.get(m.group(1), "@null").strip(), text)
                            return text
                        for n in names:
                            if n.endswith("/") or not (n.startswith("res/") or n in ("AndroidManifest.xml", "R.txt")):
                                continue
                            parts = n.split("/")
                            if n.startswith("res/") and api_level(parts[1]) > 29:
                                continue  # newer than the Android 10 framework that aapt knows
                            data = z.read(n)
                            if n.startswith("res/") and n.endswith(".xml"):
                                text = unmacro(data.decode("utf-8"))
                                if parts[1].startswith("values"):
                                    text = rewrite_values(text, known)
                                else:
                                    text = rewrite_file(text, known)
                                data = text.encode("utf-8")
                            write_if_changed(os.path.join(base, n), data)
                    write_if_changed(mark, "")
            if scope == "main":
                mf = os.path.join(base, "AndroidManifest.xml")
                if os.path.exists(mf):
                    pkg = re.search(r'package="([^"]+)"', open(mf, encoding="utf-8").read()).group(1)
                    rtxt = os.path.join(base, "R.txt")
                    packages[pkg] = rtxt if os.path.exists(rtxt) else None
                if os.path.isdir(os.path.join(base, "res")) and not pkg.startswith("android.support"):
                    # the old support library's resources stand again, newer, in androidx
                    res_dirs.append(os.path.join(base, "res"))
    for scope, out in (("main", "classes"), ("test", "test-classes")):
        src, done = os.path.join(T, "aar-classes", scope), os.path.join(T, out, ".aar-classes")
        if os.path.isdir(src) and not os.path.exists(done):
            shutil.copytree(src, os.path.join(T, out), dirs_exist_ok=True)
            write_if_changed(done, "")
    return res_dirs, packages


# ---------------------------------------------------------------- 2. sources

def excluded():
    path = os.path.join(ROOT, "build", "excluded.txt")
    if not os.path.exists(path):
        return set()
    return {l.strip() for l in open(path) if l.strip() and not l.startswith("#")}


def sync_sources():
    skip = excluded()
    out = os.path.join(T, "src")
    wanted = {}
    for root in SRC_ROOTS:
        top = os.path.join(ROOT, root)
        for d, _, files in os.walk(top):
            for f in files:
                if not f.endswith((".java", ".kt")):
                    continue
                full = os.path.join(d, f)
                rel_repo = os.path.relpath(full, ROOT)
                if rel_repo in skip:
                    continue
                wanted[os.path.relpath(full, top)] = full
    for d, _, files in os.walk(out):
        for f in files:
            p = os.path.join(d, f)
            if os.path.relpath(p, out) not in wanted:
                os.remove(p)
    for rel, src in wanted.items():
        dst = os.path.join(out, rel)
        if not os.path.exists(dst) or os.path.getmtime(dst) != os.path.getmtime(src) \
                or os.path.getsize(dst) != os.path.getsize(src):
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            shutil.copy2(src, dst)
    return wanted


def r_packages(sources):
    """Packages whose R the code reads, and those that hold a given R source."""
    used, given = set(), set()
    for rel, src in sources.items():
        text = open(src, encoding="utf-8", errors="replace").read()
        if re.fullmatch(r"R(\.\d+)?\.java", os.path.basename(rel)):
            given.add(os.path.dirname(rel).replace(os.sep, "."))
        used.update(re.findall(r"^import\s+([\w.]+)\.R\s*;?\s*$", text, re.M))
        used.update(m for m in re.findall(r"\b((?:[a-z]\w*\.)+)R\.[a-z]", text))
    used = {u.rstrip(".") for u in used}
    return {u for u in used if u != "android" and not u.startswith("android.")}, given


# ---------------------------------------------------------------- 3. aapt

def parse_rtxt(path):
    """R.txt lines: 'int type name 0x7f..' or 'int[] styleable Name { 0x.., 0x.. }'."""
    rows = []
    for line in open(path, encoding="utf-8"):
        parts = line.split(None, 3)
        if len(parts) == 4:
            rows.append(tuple(parts))
    return rows


def android_attrs():
    """android.R.attr of the SDK that Robolectric runs (newer than the framework that aapt knows)."""
    cache = os.path.join(T, "android-attrs.txt")
    if not os.path.exists(cache):
        jar = os.path.expanduser("~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/"
                                 "android-all-15-robolectric-14663667-2.jar")
        out = subprocess.run(["javap", "-constants", "-classpath", jar, "android.R$attr"],
                             capture_output=True, text=True).stdout
        write_if_changed(cache, "\n".join(f"{n} {v}" for n, v in re.findall(r"int (\w+) = (-?\d+);", out)))
    return {n: int(v) for n, v in (l.split() for l in open(cache) if l.strip())}


def add_newer_framework_attrs(rows, aar_packages):
    """The AARs' styleables name framework attributes newer than aapt's framework (android:lStar...):
    aapt drops them, but the libraries' classes read their indices. Put them back into each styleable
    array, sorted, with the ids that Robolectric's framework gives them, and renumber the indices."""
    known = android_attrs()
    wanted = {}
    for rtxt in aar_packages.values():
        if rtxt:
            for jt, typ, name, _ in parse_rtxt(rtxt):
                if typ == "styleable" and jt == "int" and "_android_" in name:
                    sty, attr = name.split("_android_", 1)
                    if attr in known:
                        wanted.setdefault(sty, set()).add(attr)
    arrays = {name: i for i, (jt, typ, name, _) in enumerate(rows) if typ == "styleable" and jt == "int[]"}
    attr_ids = {name: int(v, 16) for jt, typ, name, v in rows if typ == "attr"}
    children = {}
    for i, (jt, typ, name, v) in enumerate(rows):
        if typ == "styleable" and jt == "int":
            children.setdefault(name, i)
    for sty, attrs in wanted.items():
        if sty not in arrays:
            continue
        i = arrays[sty]
        ids = [int(x, 16) for x in re.findall(r"0x[0-9a-fA-F]+", rows[i][3])]
        names = {}
        for child, j in children.items():
            if child.startswith(sty + "_") and int(rows[j][3]) < len(ids):
                names[child] = ids[int(rows[j][3])]
        for a in attrs:
            if f"{sty}_android_{a}" not in names:
                names[f"{sty}_android_{a}"] = known[a]
        if len(names) == len(ids):
            continue
        ids = sorted(set(names.values()))
        rows[i] = ("int[]", "styleable", sty, "{ " + ", ".join("0x%08x" % x for x in ids) + " }")
        for child, rid in names.items():
            row = ("int", "styleable", child, str(ids.index(rid)))
            if child in children:
                rows[children[child]] = row
            else:
                rows.append(row)
    return rows


def r_java(package, rows, only=None):
    by_type = {}
    for jt, typ, name, value in rows:
        if only is not None and (typ, name) not in only:
            continue
        by_type.setdefault(typ, []).append((jt, name, value.strip()))
    out = [f"/* Written by build/prepare.py from aapt's symbols. */\npackage {package};\n\npublic final class R {{\n"]
    for typ in sorted(by_type):
        out.append(f"  public static final class {typ} {{\n")
        for jt, name, value in by_type[typ]:
            if jt == "int[]":
                value = "{ " + value.strip("{} ") + " }"
            out.append(f"    public static final {jt} {name} = {value};\n")
        out.append("  }\n")
    out.append("}\n")
    return "".join(out)


def run_aapt(res_dirs, aar_packages, used, given, gen_r=GEN_R, work=T):
    pkg = re.search(r'package="([^"]+)"', open(MANIFEST, encoding="utf-8").read()).group(1)
    gen = os.path.join(work, "aapt-out")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", MANIFEST, "-I", FRAMEWORK, "-J", gen, "--output-text-symbols", gen,
           "-F", os.path.join(work, "resources.ap_")]
    if os.path.isdir(APP_RES):
        cmd += ["-S", APP_RES]
    for d in res_dirs:
        cmd += ["-S", d]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    cmd += ["-A", PLUGIN_ASSETS]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit("aapt failed")
    rows = add_newer_framework_attrs(parse_rtxt(os.path.join(gen, "R.txt")), aar_packages)
    written = set()
    for p in sorted((used | {pkg}) - given):
        write_if_changed(os.path.join(gen_r, *p.split("."), "R.java"), r_java(p, rows))
        written.add(p)
    for p, rtxt in sorted(aar_packages.items()):
        if p in written or p in given:
            continue
        own = parse_rtxt(rtxt) if rtxt else []
        only = {(t, n) for _, t, n, _ in own}
        # what aapt could not build (newer than its framework) reads as no resource
        have = {(t, n) for _, t, n, _ in rows}
        extra = [(jt, t, n, "{ }" if jt == "int[]" else "0") for jt, t, n, _ in own if (t, n) not in have]
        write_if_changed(os.path.join(gen_r, *p.split("."), "R.java"), r_java(p, rows + extra, only))
        written.add(p)
    for d, _, files in os.walk(gen_r):
        for f in files:
            p = os.path.relpath(d, gen_r).replace(os.sep, ".")
            if p not in written:
                os.remove(os.path.join(d, f))
    return pkg


def pack_plugin():
    """The route plugin as the app ships it in its assets: 002_com's manifest and assets/plugin.meta
    (its classes are compiled into the app, where the host's class loader finds them)."""
    os.makedirs(PLUGIN_ASSETS, exist_ok=True)
    r = subprocess.run(["aapt", "package", "-f", "-M", os.path.join(PLUGIN, "AndroidManifest.xml"),
                        "-I", FRAMEWORK, "-A", os.path.join(PLUGIN, "assets"),
                        "-F", os.path.join(PLUGIN_ASSETS, "pluginwebdiff_config.apk")], capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit("aapt failed on the route plugin")


def pack_skin():
    """The local server's skin (stubs/.../server/skin: its manifest and res/) as the resource package it serves,
    beside the server's classes (target/classes/.../server/skin.apk)."""
    out = os.path.join(T, "classes", "com", "torbedor", "iReader", "server")
    os.makedirs(out, exist_ok=True)
    r = subprocess.run(["aapt", "package", "-f", "-M", os.path.join(SKIN, "AndroidManifest.xml"), "-I", FRAMEWORK,
                        "-S", os.path.join(SKIN, "res"), "-F", os.path.join(out, "skin.apk")], capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit("aapt failed on the server's skin")


def main():
    os.makedirs(T, exist_ok=True)
    shutil.rmtree(os.path.join(T, "kotlin-classes"), ignore_errors=True)  # no classes of excluded files
    for d in ("classes", "test-classes"):  # javac compiles only changed files: R ids inlined elsewhere would go stale
        shutil.rmtree(os.path.join(T, d), ignore_errors=True)
    res_dirs, aar_packages = unpack_aars()
    sources = sync_sources()
    used, given = r_packages(sources)
    pack_plugin()
    pack_skin()
    pkg = run_aapt(res_dirs, aar_packages, used, given)
    write_if_changed(os.path.join(T, "test-classes", "com", "android", "tools", "test_config.properties"),
                     f"android_merged_manifest={MANIFEST}\n"
                     f"android_resource_apk={os.path.join(T, 'resources.ap_')}\n"
                     f"android_custom_package={pkg}\n")


if __name__ == "__main__":
    main()
