#!/usr/bin/env python3
"""Recomputes build/excluded.txt: the source files that do not compile yet.

Compiles every file of 001_com, 002_com and stubs/ (Kotlin first, with the Java sources beside it,
then Java against Kotlin's classes), puts each file that reports an error on the list, and repeats
until nothing fails. Run `mvn -q generate-sources` once before (it unpacks the AARs and writes R).

  python3 build/exclusions.py            from scratch: every file is tried again
  python3 build/exclusions.py --keep     starts from the current list (faster; only adds)
"""
import os, re, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
ROOTS = ["001_com/src/main/java", "002_com/src/main/java", "stubs"]
LIST = os.path.join(ROOT, "build", "excluded.txt")


def classpath():
    cache = os.path.join(T, "classpath.txt")
    if not os.path.exists(cache):
        subprocess.run(["mvn", "-q", "-B", "dependency:build-classpath", "-DincludeScope=compile",
                        "-Dmdep.outputFile=" + cache], cwd=ROOT, check=True)
    return open(cache).read().strip() + os.pathsep + os.path.join(T, "aar-classes", "main")


def kotlinc_cp():
    return os.path.join(T, "kotlinc", "*")


def sources():
    out = []
    for r in ROOTS:
        for d, _, files in os.walk(os.path.join(ROOT, r)):
            out += [os.path.relpath(os.path.join(d, f), ROOT) for f in files if f.endswith((".java", ".kt"))]
    return sorted(out)


def r_sources():
    out = []
    for d, _, files in os.walk(os.path.join(T, "generated-sources", "r")):
        out += [os.path.join(d, f) for f in files]
    return out


def failing(output, paths):
    bad = set()
    for line in output.splitlines():
        m = re.match(r"^(?:e: )?(?:file://)?([^:\s]+\.(?:java|kt)):\d+(?::\d+)?:? (?:error: )?", line)
        if m and (line.startswith("e: ") or ": error:" in line):
            rel = os.path.relpath(os.path.join(ROOT, m.group(1)), ROOT)
            if rel in paths:
                bad.add(rel)
    return bad


def kotlin(files, cp, out):
    with tempfile.NamedTemporaryFile("w", suffix=".args", delete=False) as a:
        a.write("\n".join(["-no-stdlib", "-no-reflect", "-nowarn", "-jvm-target", "17", "-Xjvm-default=all-compatibility", "-Xnullability-annotations=@android.annotation:warn",
                           "-Xplugin=" + os.path.join(T, "kotlinc", "kotlin-parcelize-compiler.jar"),
                           "-d", out, "-cp", cp] + ['"%s"' % f for f in files]))
    r = subprocess.run(["java", "-Xmx6g", "-Xss8m", "-cp", kotlinc_cp(), "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler",
                        "@" + a.name], capture_output=True, text=True, cwd=ROOT)
    os.remove(a.name)
    return r.returncode, r.stdout + r.stderr


def java(files, cp, out):
    with tempfile.NamedTemporaryFile("w", suffix=".args", delete=False) as a:
        a.write("\n".join(['"%s"' % f for f in files]))
    r = subprocess.run(["javac", "-J-Xmx6g", "-J-Xss8m", "-nowarn", "-encoding", "UTF-8", "--release", "17",
                        "-proc:none", "-Xmaxerrs", "100000", "-XDshould-stop.ifError=FLOW", "-implicit:none",
                        "-d", out, "-cp", cp, "@" + a.name], capture_output=True, text=True, cwd=ROOT)
    os.remove(a.name)
    return r.returncode, r.stdout + r.stderr


def main():
    keep = "--keep" in sys.argv
    every = sources()
    excl = {l.strip() for l in open(LIST) if l.strip()} if keep and os.path.exists(LIST) else set()
    excl &= set(every)
    # numbered pieces (A.2.java) repeat the class A: they are merged into A by hand, never compiled
    excl |= {f for f in every if re.search(r"\.\d+\.(java|kt)$", f)}
    start = set(excl)
    cp = classpath()
    work = tempfile.mkdtemp(prefix="excl-", dir=T)
    rs = r_sources()
    rounds = 0
    while True:
        rounds += 1
        now = [f for f in every if f not in excl]
        kts = [f for f in now if f.endswith(".kt")]
        kout = os.path.join(work, "kotlin")
        os.makedirs(kout, exist_ok=True)
        if kts:
            code, log = kotlin([os.path.join(ROOT, f) for f in now] + rs, cp, kout)
            bad = failing(log, set(kts))
            print(f"round {rounds}: kotlin {len(kts)} files, {len(bad)} fail", flush=True)
            if code != 0 and not bad:
                sys.exit("kotlinc failed without a file to blame:\n" + log[-3000:])
            if bad:
                excl |= bad
                continue
        jout = os.path.join(work, "java")
        os.makedirs(jout, exist_ok=True)
        javas = [f for f in now if f.endswith(".java")]
        code, log = java([os.path.join(ROOT, f) for f in javas] + rs, cp + os.pathsep + kout, jout)
        bad = failing(log, set(javas))
        print(f"round {rounds}: java {len(javas)} files, {len(bad)} fail", flush=True)
        if code != 0 and not bad:
            sys.exit("javac failed without a file to blame:\n" + log[-3000:])
        if not bad:
            break
        excl |= bad
    if keep:  # others may have taken files off meanwhile: add only what failed here
        found = excl - start
        excl = {l.strip() for l in open(LIST) if l.strip()} | found
        print(f"{len(found)} files put back on the list: " + " ".join(sorted(found)[:50]))
    with open(LIST, "w") as f:
        f.write("".join(p + "\n" for p in sorted(excl)))
    print(f"{len(excl)} of {len(every)} files excluded")


if __name__ == "__main__":
    main()
