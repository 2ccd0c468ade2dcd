#!/usr/bin/env python3
"""Android build step for a Maven project (run by exec-maven-plugin in phase initialize,
before kapt and kotlinc).

Input: the AAR files of the project (lists written by maven-dependency-plugin:build-classpath,
       includeTypes=aar; main = scope runtime, test-only = scope test minus main).
Does:
  0. fails if an AAR's aar-metadata minCompileSdk is above compileSdk (like AGP's CheckAarMetadata)
  1. unzips each AAR (classes.jar, libs/*.jar, res/, assets/, AndroidManifest.xml, R.txt) and merges
     classes.jar + libs/*.jar into the Maven output dirs (main -> target/classes, test-only ->
     target/test-classes, META-INF/services concatenated); later runs delete everything else from
     those dirs (stale outputs there confuse kapt/Hilt)
  2. copies every AAR's res/ rewritten for aapt 1 + API 29 framework-res (see sanitize_xml),
     compiles app res + library res with Debian's aapt into target/android/resources.ap_
  3. R.java: app package from aapt (-J, --non-constant-id); library packages either from each
     AAR's R.txt with the ids of this build (rMode=rtxt, default) or aapt --extra-packages
  4. writes target/android/AndroidManifest.xml = app manifest + <activity> entries of the AARs
Usage: android_prep.py key=value ... (keys: see main(); the pom passes all of them)
"""
import os, re, shutil, subprocess, sys, time, zipfile, hashlib
import xml.etree.ElementTree as ET

ANDROID_NS = 'http://schemas.android.com/apk/res/android'

def log(*a):
    print('[android-prep]', *a, flush=True)

# --------------------------------------------------------------------------- helpers
AAR_PARTS = re.compile(r'^(classes\.jar|libs/[^/]+\.jar|res/.*|assets/.*|AndroidManifest\.xml|R\.txt)$')

def read_list(list_file):
    if not list_file or not os.path.exists(list_file):
        return []
    return [f for f in open(list_file).read().strip().split(os.pathsep) if f]

def unpack_aars(files, dest_root):
    """Unzip the useful parts of every AAR file into dest_root/<name>; skips AARs already unpacked."""
    out = []
    for f in files:
        name = os.path.basename(f)[:-len('.aar')]
        d = os.path.join(dest_root, name)
        st = os.stat(f)
        stamp = f'{f}:{st.st_size}:{int(st.st_mtime)}'
        marker = os.path.join(d, '.unpacked')
        if not (os.path.exists(marker) and open(marker).read() == stamp):
            shutil.rmtree(d, ignore_errors=True)
            os.makedirs(d)
            with zipfile.ZipFile(f) as z:
                for info in z.infolist():
                    if not info.is_dir() and AAR_PARTS.match(info.filename):
                        z.extract(info, d)
            open(marker, 'w').write(stamp)
        if os.path.exists(os.path.join(d, 'AndroidManifest.xml')):
            out.append(d)
    return sorted(out)

def manifest_package(path):
    m = re.search(r'package\s*=\s*"([^"]+)"', open(path, encoding='utf-8').read())
    return m.group(1) if m else None

def tree_digest(paths):
    h = hashlib.sha1()
    for p in paths:
        if os.path.isfile(p):
            st = os.stat(p)
            h.update(f'{p}:{st.st_size}:{int(st.st_mtime)}\n'.encode())
            continue
        for dp, dn, fn in os.walk(p):
            dn.sort()
            for f in sorted(fn):
                fp = os.path.join(dp, f)
                st = os.stat(fp)
                h.update(f'{fp}:{st.st_size}:{int(st.st_mtime)}\n'.encode())
    return h.hexdigest()

def check_min_compile_sdk(aar_files, compile_sdk):
    """Fail like AGP's CheckAarMetadata task when an AAR needs a newer compileSdk."""
    bad = []
    for f in aar_files:
        with zipfile.ZipFile(f) as z:
            try:
                props = z.read('META-INF/com/android/build/gradle/aar-metadata.properties').decode()
            except KeyError:
                continue
        m = re.search(r'^minCompileSdk=(\d+)', props, re.M)
        if m and int(m.group(1)) > compile_sdk:
            bad.append(f'{os.path.basename(f)} (minCompileSdk={m.group(1)})')
    if bad:
        log(f'ERROR: these AARs need compileSdk > {compile_sdk}: ' + ', '.join(bad))
        sys.exit(2)

# --------------------------------------------------------------------------- 1. classes
def merge_classes(aars, dest, stamp):
    jars = []
    for d in aars:
        if os.path.exists(os.path.join(d, 'classes.jar')):
            jars.append(os.path.join(d, 'classes.jar'))
        libs = os.path.join(d, 'libs')
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
    digest = tree_digest(jars) if jars else 'none'
    listing = stamp + '.files'
    if os.path.exists(stamp) and open(stamp).read() == digest and os.path.isdir(dest) and os.path.exists(listing):
        # Remove what earlier compilations left in the output dir: it is on kapt's classpath, and
        # stale Hilt outputs there (processedrootsentinel, *_HiltComponents) make Hilt skip codegen.
        keep = set(open(listing).read().splitlines())
        removed = 0
        for dp, dn, fn in os.walk(dest):
            for f in fn:
                rel = os.path.relpath(os.path.join(dp, f), dest)
                if rel not in keep:
                    os.remove(os.path.join(dp, f))
                    removed += 1
        log(f'classes of {len(jars)} AAR jars already in {dest}; removed {removed} stale build outputs')
        return
    shutil.rmtree(dest, ignore_errors=True)
    os.makedirs(dest, exist_ok=True)
    written = set()
    services = {}
    n = 0
    for j in jars:
        with zipfile.ZipFile(j) as z:
            for info in z.infolist():
                name = info.filename
                if info.is_dir() or name == 'module-info.class' or name.endswith('/module-info.class'):
                    continue
                if name.startswith('META-INF/') and (name.endswith('MANIFEST.MF') or name.endswith('.SF') or name.endswith('.RSA')):
                    continue
                data = z.read(info)
                if name.startswith('META-INF/services/'):
                    services.setdefault(name, [])
                    for line in data.decode('utf-8', 'replace').splitlines():
                        if line.strip() and line not in services[name]:
                            services[name].append(line)
                    continue
                out = os.path.join(dest, name)
                os.makedirs(os.path.dirname(out), exist_ok=True)
                with open(out, 'wb') as f:
                    f.write(data)
                written.add(name)
                n += 1
    for name, lines in services.items():
        out = os.path.join(dest, name)
        os.makedirs(os.path.dirname(out), exist_ok=True)
        existing = open(out).read().splitlines() if os.path.exists(out) else []
        with open(out, 'w') as f:
            f.write('\n'.join(dict.fromkeys(existing + lines)) + '\n')
        written.add(name)
    os.makedirs(os.path.dirname(stamp), exist_ok=True)
    open(listing, 'w').write('\n'.join(sorted(written)) + '\n')
    open(stamp, 'w').write(digest)
    log(f'merged {n} entries of {len(jars)} AAR jars into {dest}')

# --------------------------------------------------------------------------- 2. resources
def framework_symbols(framework_apk, cache):
    """{type: set(names)} of the public+private resources aapt can reference in framework-res.apk."""
    if not os.path.exists(cache):
        out = subprocess.run(['aapt', 'dump', 'resources', framework_apk], capture_output=True, text=True).stdout
        syms = set(re.findall(r'spec resource 0x[0-9a-f]+ android:([a-z\-]+/[A-Za-z0-9_.]+):', out))
        with open(cache, 'w') as f:
            f.write('\n'.join(sorted(syms)))
    syms = {}
    for line in open(cache).read().split():
        t, n = line.split('/', 1)
        syms.setdefault(t, set()).add(n)
    return syms

ATTR_RE = re.compile(r'\s(android:([A-Za-z0-9_]+))="[^"]*"')

MACRO_RE = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)

def collect_macros(res_dirs):
    """aapt2-only <macro> resources (material 1.12+): name -> value, inlined by sanitize_xml."""
    macros = {}
    for r in res_dirs:
        for dp, dn, fn in os.walk(r):
            if not os.path.basename(dp).startswith('values'):
                continue
            for f in fn:
                if f.endswith('.xml'):
                    for name, value in MACRO_RE.findall(open(os.path.join(dp, f), encoding='utf-8').read()):
                        macros[name] = value.strip()
    for _ in range(5):  # macros referring to macros
        for k, v in macros.items():
            macros[k] = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), v)
    return macros

def sanitize_xml(text, fw, stats, macros=None):
    """Rewrite what aapt 1 (with the API 29 framework-res) cannot compile."""
    attrs = fw.get('attr', set())
    if macros and ('<macro' in text or '@macro/' in text):
        text, k = MACRO_RE.subn('', text)
        text, k2 = re.subn(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
        stats['macro'] = stats.get('macro', 0) + k + k2
    # <dimen name="x">30%</dimen>: aapt 1 only takes fractions in the <item type="dimen"> form
    text, k = re.subn(r'<dimen\s+name="([^"]+)"\s*>([^<]*%[^<]*)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
    if k:
        stats['fraction-dimen'] = stats.get('fraction-dimen', 0) + k
    # <attr name="android:alpha" format="float"/> in a declare-styleable re-defines a framework attr
    text, k = re.subn(r'(<attr\s+)format="[^"]*"\s+(name="android:[A-Za-z0-9_]+")', r'\1\2', text)
    text, k2 = re.subn(r'(<attr\s+name="android:[A-Za-z0-9_]+")\s+format="[^"]*"', r'\1', text)
    if k + k2:
        stats['android-attr-format'] = stats.get('android-attr-format', 0) + k + k2
    # aapt 1 does not know the <id name="x"/> shorthand
    text, k = re.subn(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    if k:
        stats['id-tag'] = stats.get('id-tag', 0) + k
    # <attr name="android:lStar"/> in declare-styleable, <item name="android:xxx"> in styles
    def drop_attr_decl(m):
        if m.group(1) not in attrs:
            stats['attr-decl'] = stats.get('attr-decl', 0) + 1
            return ''
        return m.group(0)
    text = re.sub(r'<attr\s+name="android:([A-Za-z0-9_]+)"\s*/>', drop_attr_decl, text)
    text = re.sub(r'<attr\s+name="android:([A-Za-z0-9_]+)"\s*>\s*</attr>', drop_attr_decl, text)
    def drop_item(m):
        if m.group(1) not in attrs:
            stats['style-item'] = stats.get('style-item', 0) + 1
            return ''
        return m.group(0)
    text = re.sub(r'<item\s+name="android:([A-Za-z0-9_]+)"[^>]*?(?:/>|>.*?</item>)', drop_item, text, flags=re.S)
    # android:xxx="..." attributes in layouts, drawables, colors, xml
    def drop_attr_use(m):
        if m.group(2) not in attrs:
            stats['attr-use'] = stats.get('attr-use', 0) + 1
            return ''
        return m.group(0)
    text = ATTR_RE.sub(drop_attr_use, text)
    return text

FW_REF_RE = re.compile(r'[@?]android:(?:(\w+)/)?(\w+)')
PLUS_ID_RE = re.compile(r'@\+id/([A-Za-z0-9_.]+)')

def unknown_framework_refs(text, fw):
    out = set()
    for kind, name in FW_REF_RE.findall(text):
        kind = kind or 'attr'
        if kind in ('id',) or name in fw.get(kind, set()):
            continue
        out.add(f'{kind}/{name}')
    return out

def dir_api_level(dirname):
    m = re.search(r'-v(\d+)(?:-|$)', dirname)
    return int(m.group(1)) if m else 0

def copy_res(src, dst, fw, stats, macros=None, ids=None, fw_api=29):
    for dp, dn, fn in os.walk(src):
        rel = os.path.relpath(dp, src)
        od = os.path.join(dst, rel)
        os.makedirs(od, exist_ok=True)
        for f in fn:
            sp, op = os.path.join(dp, f), os.path.join(od, f)
            if f.endswith('.xml'):
                t = sanitize_xml(open(sp, encoding='utf-8').read(), fw, stats, macros)
                # API 31+ framework colours (@android:color/system_neutral1_600, ...) are not in the
                # API 29 framework-res: use a neutral grey (only Material You dynamic colours use them)
                def grey(m):
                    if m.group(1) in fw.get('color', set()):
                        return m.group(0)
                    stats['newer-framework-color'] = stats.get('newer-framework-color', 0) + 1
                    return '#ff808080'
                t = re.sub(r'@android:color/(\w+)', grey, t)
                if dir_api_level(os.path.basename(dp)) > fw_api and unknown_framework_refs(t, fw):
                    # e.g. color-v31/* -> @android:color/system_neutral1_600 (API 31): drop the file,
                    # the unqualified variant of the resource is used instead
                    stats['dropped-newer-api-file'] = stats.get('dropped-newer-api-file', 0) + 1
                    continue
                if ids is not None:
                    ids.update(PLUS_ID_RE.findall(t))
                open(op, 'w', encoding='utf-8').write(t)
            else:
                shutil.copyfile(sp, op)

def merged_manifest(app_manifest, lib_dirs, package, out):
    ET.register_namespace('android', ANDROID_NS)
    ET.register_namespace('tools', 'http://schemas.android.com/tools')
    tree = ET.parse(app_manifest)
    root = tree.getroot()
    app = root.find('application')
    if app is None:
        app = ET.SubElement(root, 'application')
    have = {a.get(f'{{{ANDROID_NS}}}name') for a in app.findall('activity')}
    added = []
    for d in lib_dirs:
        lm = ET.parse(os.path.join(d, 'AndroidManifest.xml')).getroot()
        la = lm.find('application')
        if la is None:
            continue
        for act in la.findall('activity'):
            name = act.get(f'{{{ANDROID_NS}}}name')
            if name.startswith('.'):
                name = lm.get('package') + name
            if name in have:
                continue
            el = ET.SubElement(app, 'activity')
            el.set(f'{{{ANDROID_NS}}}name', name)
            for k in ('exported', 'theme'):
                v = act.get(f'{{{ANDROID_NS}}}{k}')
                if v is not None:
                    el.set(f'{{{ANDROID_NS}}}{k}', v)
            have.add(name)
            added.append(name)
    # library services with their meta-data (Firebase finds its components through the
    # meta-data of ComponentDiscoveryService, which several libraries declare)
    import copy
    services = {s.get(f'{{{ANDROID_NS}}}name'): s for s in app.findall('service')}
    for d in lib_dirs:
        lm = ET.parse(os.path.join(d, 'AndroidManifest.xml')).getroot()
        la = lm.find('application')
        for svc in ([] if la is None else la.findall('service')):
            name = svc.get(f'{{{ANDROID_NS}}}name')
            if name.startswith('.'):
                name = lm.get('package') + name
            if name not in services:
                el = copy.deepcopy(svc)
                el.set(f'{{{ANDROID_NS}}}name', name)
                app.append(el)
                services[name] = el
                continue
            have_meta = {m.get(f'{{{ANDROID_NS}}}name') for m in services[name].findall('meta-data')}
            for m in svc.findall('meta-data'):
                if m.get(f'{{{ANDROID_NS}}}name') not in have_meta:
                    services[name].append(copy.deepcopy(m))
    tree.write(out, encoding='utf-8', xml_declaration=True)
    if added:
        log('manifest: added library activities', ', '.join(added))

def parse_rtxt(path):
    """R.txt lines: 'int attr foo 0x7f040001' / 'int[] styleable Bar { 0x.., 0x.. }' -> {(type, name): (jtype, value)}"""
    out = {}
    for line in open(path, encoding='utf-8'):
        parts = line.strip().split(' ', 3)
        if len(parts) < 4:
            continue
        jtype, rtype, name, value = parts
        out[(rtype, name)] = (jtype, value)
    return out

def write_library_r(r_out, package, symbols, app_syms, stats):
    """R.java of a library package with the library's own symbols (from its AAR R.txt) and the ids
    aapt gave them in this app (non-final fields, like AGP's library R classes)."""
    by_type = {}
    for (rtype, name) in sorted(symbols):
        v = app_syms.get((rtype, name))
        if v is None and rtype == 'styleable' and '_android_' in name:
            # index of a framework attr that framework-res.apk lacks (android:lStar): the library's own attr
            # of that name (ColorStateListItem_lStar) stands at its place, so library code reads that one
            v = app_syms.get((rtype, name.replace('_android_', '_', 1)))
        if v is None:
            stats['missing'] = stats.get('missing', 0) + 1
            continue
        by_type.setdefault(rtype, []).append((name, v))
    d = os.path.join(r_out, *package.split('.'))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'R.java'), 'w') as f:
        f.write(f'/* generated by android_prep.py from the library R.txt */\npackage {package};\n\npublic final class R {{\n    private R() {{}}\n')
        for rtype in sorted(by_type):
            f.write(f'    public static final class {rtype} {{\n        private {rtype}() {{}}\n')
            for name, (jtype, value) in by_type[rtype]:
                if jtype == 'int[]':
                    f.write(f'        public static int[] {name} = {value};\n')
                else:
                    f.write(f'        public static int {name} = {value};\n')
            f.write('    }\n')
        f.write('}\n')
    stats['fields'] = stats.get('fields', 0) + sum(len(v) for v in by_type.values())

def main():
    args = dict(a.split('=', 1) for a in sys.argv[1:])
    basedir = args.get('basedir', '.')
    os.chdir(basedir)
    out = args['out']                      # target/android
    os.makedirs(out, exist_ok=True)
    main_files = read_list(args.get('aarList'))
    # dependency:build-classpath ignores excludeScope here, so test-only = test list - main list
    test_files = [f for f in read_list(args.get('testAarList')) if f not in set(main_files)]
    main_aars = unpack_aars(main_files, os.path.join(args['aarDir'], 'main'))
    test_aars = unpack_aars(test_files, os.path.join(args['aarDir'], 'test'))
    log(f'{len(main_aars)} main AARs, {len(test_aars)} test-only AARs')
    check_min_compile_sdk(main_files + test_files, int(args.get('compileSdk', '35')))
    t0 = time.time()
    merge_classes(main_aars, args['classes'], os.path.join(out, 'classes.stamp'))
    merge_classes(test_aars, args['testClasses'], os.path.join(out, 'test-classes.stamp'))
    t1 = time.time()

    framework = args.get('framework', '/usr/share/android-framework-res/framework-res.apk')
    app_res = args.get('res', 'src/main/res')
    app_manifest = args.get('manifest', 'src/main/AndroidManifest.xml')
    r_out = args['rOut']
    apk = os.path.join(out, 'resources.ap_')
    all_aars = main_aars + test_aars
    inputs = [d for d in [app_res, app_manifest, args.get('assets', 'src/main/assets')] if os.path.exists(d)] + \
             [os.path.join(d, x) for d in all_aars for x in ('res', 'AndroidManifest.xml', 'assets') if os.path.exists(os.path.join(d, x))]
    # inputs + this script + its arguments decide whether aapt must run again
    digest = tree_digest(inputs) + hashlib.sha1(open(__file__, 'rb').read() + repr(sorted(args.items())).encode()).hexdigest()
    stamp = os.path.join(out, 'res.stamp')
    if os.path.exists(stamp) and open(stamp).read() == digest and os.path.exists(apk) and os.path.isdir(r_out):
        log(f'resources up to date ({apk})')
        return
    fw = framework_symbols(framework, os.path.join(out, 'framework-symbols.txt'))
    res_root = os.path.join(out, 'res')
    shutil.rmtree(res_root, ignore_errors=True)
    stats = {}
    macros = collect_macros([os.path.join(d, 'res') for d in all_aars if os.path.isdir(os.path.join(d, 'res'))])
    ids = set()
    res_dirs, packages, assets = [], [], []
    for d in all_aars:
        pkg = manifest_package(os.path.join(d, 'AndroidManifest.xml'))
        if pkg and pkg not in packages:
            packages.append(pkg)
        r = os.path.join(d, 'res')
        if os.path.isdir(r) and any(os.scandir(r)):
            dst = os.path.join(res_root, os.path.basename(d))
            copy_res(r, dst, fw, stats, macros, ids)
            res_dirs.append(dst)
        a = os.path.join(d, 'assets')
        if os.path.isdir(a) and any(os.scandir(a)):
            assets.append(a)
    if ids:
        # aapt 1 rejects '@id/x' used before the '@+id/x' that declares it (aapt 2 accepts it):
        # declare every id up front in an extra, lowest-priority resource dir
        idd = os.path.join(res_root, 'zz-declared-ids', 'values')
        os.makedirs(idd, exist_ok=True)
        with open(os.path.join(idd, 'ids.xml'), 'w') as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
                    + ''.join(f'    <item type="id" name="{i}"/>\n' for i in sorted(ids)) + '</resources>\n')
        res_dirs.append(os.path.dirname(idd))
    app_pkg = manifest_package(app_manifest)
    packages = [p for p in packages if p != app_pkg]
    log(f'{len(res_dirs)} library res dirs, {len(packages)} library packages, sanitised: {stats}')
    manifest = os.path.join(out, 'AndroidManifest.xml')
    merged_manifest(app_manifest, all_aars, app_pkg, manifest)

    shutil.rmtree(r_out, ignore_errors=True)
    os.makedirs(r_out, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id',
           '-M', manifest, '-I', framework, '-J', r_out, '-F', apk,
           '--output-text-symbols', out]
    if os.path.isdir(app_res):
        cmd += ['-S', app_res]
    for r in res_dirs:
        cmd += ['-S', r]
    app_assets = args.get('assets', 'src/main/assets')
    for a in ([app_assets] if os.path.isdir(app_assets) else []) + assets:
        cmd += ['-A', a]
    # the app keeps its checked-in R class: aapt writes the table's symbols under other packages
    r_packages = [p for p in args.get('rPackages', '').split(',') if p]
    if r_packages:
        cmd += ['--custom-package', r_packages[0]]
    r_mode = args.get('rMode', 'rtxt')
    if packages and r_mode == 'extra-packages':
        # every library package gets a full copy of all symbols: fine for a few libraries, but
        # 157 packages x 7800 symbols = 396 MB of R.java for the real app
        cmd += ['--extra-packages', ':'.join(packages)]
    if args.get('minSdk'):
        cmd += ['--min-sdk-version', args['minSdk']]
    if args.get('targetSdk'):
        cmd += ['--target-sdk-version', args['targetSdk']]
    with open(os.path.join(out, 'aapt-command.txt'), 'w') as f:
        f.write(' '.join(cmd) + '\n')
    p = subprocess.run(cmd, capture_output=True, text=True)
    with open(os.path.join(out, 'aapt-output.txt'), 'w') as f:
        f.write(p.stdout + p.stderr)
    if p.returncode != 0:
        sys.stderr.write(p.stdout + p.stderr)
        log('aapt FAILED, command in', os.path.join(out, 'aapt-command.txt'))
        sys.exit(p.returncode)
    if r_packages:
        first = os.path.join(r_out, *r_packages[0].split('.'), 'R.java')
        text = open(first, encoding='utf-8').read()
        for pkg in r_packages[1:]:
            d = os.path.join(r_out, *pkg.split('.'))
            os.makedirs(d, exist_ok=True)
            open(os.path.join(d, 'R.java'), 'w', encoding='utf-8').write(
                text.replace(f'package {r_packages[0]};', f'package {pkg};', 1))
    if r_mode == 'rtxt':
        app_syms = parse_rtxt(os.path.join(out, 'R.txt'))
        by_pkg = {}
        for d in all_aars:
            pkg = manifest_package(os.path.join(d, 'AndroidManifest.xml'))
            rt = os.path.join(d, 'R.txt')
            if not pkg or pkg == app_pkg or not os.path.exists(rt):
                continue
            syms = parse_rtxt(rt)
            if syms:
                by_pkg.setdefault(pkg, set()).update(syms.keys())
        rstats = {}
        for pkg, syms in sorted(by_pkg.items()):
            write_library_r(r_out, pkg, syms, app_syms, rstats)
        log(f'library R classes from R.txt: {len(by_pkg)} packages, {rstats}')
    nR = sum(1 for dp, dn, fn in os.walk(r_out) for f in fn if f == 'R.java')
    open(stamp, 'w').write(digest)
    log(f'aapt ok: {apk} ({os.path.getsize(apk)} bytes), {nR} R.java files; classes {t1 - t0:.1f}s, resources {time.time() - t1:.1f}s')

if __name__ == '__main__':
    main()
