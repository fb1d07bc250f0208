#!/usr/bin/env python3
"""Build step: pins every resource that ships in src/main/res to its number in the first commit's R.java.
Writes res/values/ids.xml (the ids the layouts declare) and res/values/public.xml; both are generated."""
import os, re, glob

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
RES = os.path.join(ROOT, 'src/main/res')
RJAVA = os.path.join(ROOT, 'src/main/java/com/bravodex/huizusellv1/R.java')
OUT = ('public.xml', 'ids.xml')

numbers = {}
kind = None
for line in open(RJAVA, encoding='utf-8'):
	m = re.search(r'public static final class (\w+)', line)
	if m:
		kind = m.group(1)
	m = re.search(r'public static final int (\w+) = (-?\d+);', line)
	if m and kind:
		numbers[(kind, m.group(1))] = int(m.group(2)) & 0xffffffff

shipped = set()
for path in glob.glob(os.path.join(RES, '*', '*')):
	folder = os.path.basename(os.path.dirname(path)).split('-')[0]
	name = os.path.basename(path).split('.')[0]
	if folder != 'values':
		shipped.add((folder, name))
		continue
	if os.path.basename(path) in OUT:
		continue
	text = open(path, encoding='utf-8').read()
	for tag, name in re.findall(r'<(string|color|style|dimen|string-array|integer-array|array|bool|integer|attr)\s+name="([^"]+)"', text):
		shipped.add(({'string-array': 'array', 'integer-array': 'array'}.get(tag, tag), name))
	for typ, name in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', text):
		shipped.add((typ, name))

ids = set()
for path in glob.glob(os.path.join(RES, '*', '*.xml')):
	if os.path.basename(path) not in OUT:
		ids.update(re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()))
ids = sorted(i for i in ids if ('id', i) in numbers)

def write(name, lines):
	"""Writes values/NAME whole or not at all, so that builds side by side don't see half a file."""
	tmp = os.path.join(RES, 'values', '.%s.%d' % (name, os.getpid()))
	with open(tmp, 'w', encoding='utf-8') as f:
		f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + ''.join(lines) + '</resources>\n')
	os.replace(tmp, os.path.join(RES, 'values', name))

write('ids.xml', ['\t<item type="id" name="%s"/>\n' % i for i in ids])
write('public.xml', ['\t<public type="%s" name="%s" id="0x%08x"/>\n' % (typ, name, numbers[(typ, name.replace('.', '_'))])
	for typ, name in sorted(shipped) + [('id', i) for i in ids] if (typ, name.replace('.', '_')) in numbers])
