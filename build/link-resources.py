#!/usr/bin/env python3
"""Unpacks the AARs Maven copied and links all resources with Debian's aapt.

Usage: link-resources.py <build dir>. Reads <build dir>/aars/main and aars/test (copied by
maven-dependency-plugin), puts each main AAR's classes into classes/ and each test-only AAR's
classes into test-classes/, then runs aapt over the app's res and every AAR's res, making
generated-sources/r (R for the app and for each library package) and resources.ap_ (read by
Robolectric through test_config.properties).
"""
import glob, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
build = os.path.abspath(sys.argv[1])
unpacked = os.path.join(build, 'aar')


def unpack_classes(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            if name.endswith('/') or (name.startswith('META-INF/') and not name.endswith('.kotlin_module')):
                continue
            z.extract(name, dest)


def unpack(aar, classes_dir):
    name = os.path.basename(aar)[:-4]
    dest = os.path.join(unpacked, name)
    if not os.path.isdir(dest):
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
        fix_res(os.path.join(dest, 'res'))
    for jar in [os.path.join(dest, 'classes.jar')] + glob.glob(os.path.join(dest, 'libs', '*.jar')):
        if os.path.isfile(jar):
            unpack_classes(jar, classes_dir)
    return dest


def fix_res(res):
    """The rewrites aapt v1 needs in some libraries' values."""
    for path in glob.glob(os.path.join(res, 'values*', '*.xml')):
        with open(path, encoding='utf-8') as f:
            text = f.read()
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        new = re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                     lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), new)
        if new != text:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(new)


def package_of(aar_dir):
    with open(os.path.join(aar_dir, 'AndroidManifest.xml'), encoding='utf-8') as f:
        return re.search(r'package="([^"]+)"', f.read()).group(1)


os.makedirs(unpacked, exist_ok=True)
main_aars = sorted(glob.glob(os.path.join(build, 'aars', 'main', '*.aar')))
main_names = {os.path.basename(a) for a in main_aars}
libs = [unpack(a, os.path.join(build, 'classes')) for a in main_aars]
for aar in sorted(glob.glob(os.path.join(build, 'aars', 'test', '*.aar'))):
    if os.path.basename(aar) not in main_names:
        unpack(aar, os.path.join(build, 'test-classes'))

# aapt v1 cannot resolve an @id/x that a file defines further down: declare every id first.
ids = set()
for lib in libs:
    r_txt = os.path.join(lib, 'R.txt')
    if os.path.isfile(r_txt):
        with open(r_txt, encoding='utf-8') as f:
            ids.update(m.group(1) for m in re.finditer(r'^int id (\w+) ', f.read(), re.M))
for path in glob.glob(os.path.join(root, 'src', 'main', 'res', '*', '*.xml')):
    with open(path, encoding='utf-8') as f:
        ids.update(re.findall(r'@\+id/(\w+)', f.read()))
ids_res = os.path.join(build, 'ids-res')
os.makedirs(os.path.join(ids_res, 'values'), exist_ok=True)
with open(os.path.join(ids_res, 'values', 'ids.xml'), 'w', encoding='utf-8') as f:
    f.write('<resources>\n' + ''.join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)) + '</resources>\n')

packages = sorted({package_of(lib) for lib in libs
                   if os.path.isfile(os.path.join(lib, 'R.txt')) and os.path.getsize(os.path.join(lib, 'R.txt'))})
gen = os.path.join(build, 'generated-sources', 'r')
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
       '-M', os.path.join(root, 'src', 'main', 'AndroidManifest.xml'),
       '-S', os.path.join(root, 'src', 'main', 'res')]
for lib in libs:
    if os.path.isdir(os.path.join(lib, 'res')):
        cmd += ['-S', os.path.join(lib, 'res')]
cmd += ['-S', ids_res, '-I', FRAMEWORK, '-J', gen, '--extra-packages', ':'.join(packages),
        '-F', os.path.join(build, 'resources.ap_')]
sys.exit(subprocess.call(cmd))
