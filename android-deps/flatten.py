#!/usr/bin/env python3
"""Makes the flat AAR/jar list of android-deps/pom.xml from seed/pom.xml.

Maven's nearest-wins picks old versions of the androidx closure, and many POMs name AARs
without <type>aar</type>.  This walks the POMs in ~/.m2 (fetching missing ones with
`mvn dependency:get`), keeps the HIGHEST version of each artifact, takes each one's type from
its POM <packaging>, and prints <dependency> lines with an exclusion of *:*.
Run: python3 flatten.py > deps.xml, then put the lines in place of the list in pom.xml.
"""
import os, re, subprocess, sys
import xml.etree.ElementTree as ET

M2 = os.path.expanduser("~/.m2/repository")
NS = "{http://maven.apache.org/POM/4.0.0}"
SKIP_GROUPS = ("org.jetbrains.kotlin",)  # the app module brings the Kotlin runtime itself


def vkey(v):
    return [int(x) if x.isdigit() else -1 for x in re.split(r"[.\-]", v)]


def pom_path(g, a, v):
    return os.path.join(M2, *g.split("."), a, v, f"{a}-{v}.pom")


def load(g, a, v):
    p = pom_path(g, a, v)
    if not os.path.exists(p):
        subprocess.run(["mvn", "-B", "-q", "dependency:get", f"-Dartifact={g}:{a}:{v}:pom",
                        "-Dtransitive=false"], capture_output=True)
    if not os.path.exists(p):
        return None
    return ET.parse(p).getroot()


def text(el, tag):
    e = el.find(NS + tag)
    return e.text.strip() if e is not None and e.text else None


def props_of(root, g, v):
    props = {"project.version": v, "pom.version": v, "project.groupId": g}
    pe = root.find(NS + "properties")
    if pe is not None:
        for c in pe:
            props[c.tag.replace(NS, "")] = (c.text or "").strip()
    return props


def subst(s, props):
    return re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s or "")


def deps_of(g, a, v):
    root = load(g, a, v)
    if root is None:
        return "jar", []
    packaging = text(root, "packaging") or "jar"
    props = props_of(root, g, v)
    out = []
    de = root.find(NS + "dependencies")
    for d in (de if de is not None else []):
        scope = text(d, "scope") or "compile"
        if scope not in ("compile", "runtime") or text(d, "optional") == "true":
            continue
        dg, da = subst(text(d, "groupId"), props), subst(text(d, "artifactId"), props)
        dv = subst(text(d, "version"), props)
        if not dv or "$" in dv:
            continue
        dv = dv.strip("[]()").split(",")[0]
        out.append((dg, da, dv))
    return packaging, out


def main():
    seed = ET.parse(os.path.join(os.path.dirname(os.path.abspath(__file__)), "seed", "pom.xml")).getroot()
    best, types, todo, roots = {}, {}, [], set()
    for d in seed.find(NS + "dependencies"):
        todo.append((text(d, "groupId"), text(d, "artifactId"), text(d, "version")))
    while todo:
        g, a, v = todo.pop()
        if g.startswith(SKIP_GROUPS):
            continue
        if (g, a) in best and vkey(best[(g, a)]) >= vkey(v):
            continue
        if load(g, a, v) is None:
            continue
        best[(g, a)] = v
        types[(g, a)], deps = deps_of(g, a, v)
        if any(dg == g and da in (a + "-android", a + "-jvm") for dg, da, _ in deps):
            roots.add((g, a))  # a Kotlin-multiplatform root: its classes are in the -android/-jvm artifact
        todo.extend(deps)
    for (g, a), v in sorted(best.items()):
        t = types[(g, a)]
        if (g, a) in roots:
            continue
        if t not in ("aar", "jar", "bundle"):
            continue
        t = "jar" if t == "bundle" else t
        print(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
              f'<type>{t}</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>')


main()
