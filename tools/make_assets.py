#!/usr/bin/env python3
"""Writes the placeholder assets the game loads into src/main/assets (stdlib only).

  python3 tools/make_assets.py [path/to/gdx-1.11.0.jar]

- gfx/packs/*.atlas + one PNG page each: every region UrinalTextureManager finds, one solid shape
  per region, a word on each button, button states in distinct colours.
- font/*.fnt + .png: copies of libGDX's own lsans-15 font (taken from the gdx jar).
- sfx/*.mp3: one short silent MPEG-1 Layer III clip, copied under every name UrinalSoundManager loads.
- configs/static_version.txt and configs/urinalstatics.db (the static_db_ver table).
configs/levelheader.txt and levelmijoes.txt are not written here: they are the output of
UrinalMatchLevelDef's own level generator (buildLevelDefs / dumpLevelDefsToFile).
"""
import colorsys
import os
import re
import sqlite3
import struct
import sys
import zipfile
import zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
ASSETS = os.path.join(ROOT, 'src', 'main', 'assets')
GDX_JAR = sys.argv[1] if len(sys.argv) > 1 else os.path.expanduser(
    '~/.m2/repository/com/badlogicgames/gdx/gdx/1.11.0/gdx-1.11.0.jar')
LANGS = ['EN', 'PT', 'ES', 'FR', 'DE']


# ---------------------------------------------------------------- PNG
def png_write(path, w, h, rgba):
    raw = b''.join(b'\0' + bytes(rgba[y * w * 4:(y + 1) * w * 4]) for y in range(h))

    def chunk(tag, data):
        return struct.pack('>I', len(data)) + tag + data + struct.pack('>I', zlib.crc32(tag + data))
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def png_read_alpha(data):
    """Alpha channel of an 8-bit grey+alpha PNG (the lsans-15 page), as rows of ints."""
    pos, idat = 8, b''
    while pos < len(data):
        n, tag = struct.unpack('>I4s', data[pos:pos + 8])
        body = data[pos + 8:pos + 8 + n]
        if tag == b'IHDR':
            w, h, depth, ctype = struct.unpack('>IIBB', body[:10])
            assert depth == 8 and ctype == 4
        elif tag == b'IDAT':
            idat += body
        pos += 12 + n
    raw, bpp, stride, prev, rows = zlib.decompress(idat), 2, w * 2, bytearray(w * 2), []
    for y in range(h):
        ft, line = raw[y * (stride + 1)], bytearray(raw[y * (stride + 1) + 1:(y + 1) * (stride + 1)])
        for i in range(stride):
            a = line[i - bpp] if i >= bpp else 0
            b, c = prev[i], prev[i - bpp] if i >= bpp else 0
            if ft == 1: line[i] = (line[i] + a) & 255
            elif ft == 2: line[i] = (line[i] + b) & 255
            elif ft == 3: line[i] = (line[i] + (a + b) // 2) & 255
            elif ft == 4:
                p = a + b - c
                pa, pb, pc = abs(p - a), abs(p - b), abs(p - c)
                line[i] = (line[i] + (a if pa <= pb and pa <= pc else b if pb <= pc else c)) & 255
        rows.append(line[1::2])
        prev = line
    return rows


# ---------------------------------------------------------------- font (for words on buttons)
jar = zipfile.ZipFile(GDX_JAR)
FNT = jar.read('com/badlogic/gdx/utils/lsans-15.fnt').decode('utf-8')
FPNG = jar.read('com/badlogic/gdx/utils/lsans-15.png')
GLYPH_ALPHA = png_read_alpha(FPNG)
GLYPHS = {}
for m in re.finditer(r'^char id=(\d+)\s+x=(\d+)\s+y=(\d+)\s+width=(\d+)\s+height=(\d+)\s+'
                     r'xoffset=(-?\d+)\s+yoffset=(-?\d+)\s+xadvance=(\d+)', FNT, re.M):
    GLYPHS[int(m.group(1))] = [int(v) for v in m.groups()[1:]]
LINE_H = int(re.search(r'lineHeight=(\d+)', FNT).group(1))


def text_width(text):
    return sum(GLYPHS[ord(ch)][6] for ch in text)


# ---------------------------------------------------------------- drawing
class Canvas:
    def __init__(self, w, h):
        self.w, self.h, self.px = w, h, bytearray(w * h * 4)

    def put(self, x, y, col, cover=255):
        i = (y * self.w + x) * 4
        a = col[3] * cover // 255
        if a >= 255 or self.px[i + 3] == 0:
            self.px[i:i + 4] = bytes((col[0], col[1], col[2], a))
        else:
            for k in range(3):
                self.px[i + k] = (col[k] * a + self.px[i + k] * (255 - a)) // 255
            self.px[i + 3] = max(self.px[i + 3], a)

    def shape(self, x0, y0, w, h, kind, col):
        for y in range(h):
            for x in range(w):
                if kind == 'rect' or ((x + .5 - w / 2) / (w / 2)) ** 2 + ((y + .5 - h / 2) / (h / 2)) ** 2 <= 1:
                    self.put(x0 + x, y0 + y, col)

    def word(self, x0, y0, w, h, text, col):
        scale = max(1, min(2, (w - 4) // max(1, text_width(text)), (h - 2) // LINE_H))
        pen = x0 + (w - text_width(text) * scale) // 2
        top = y0 + (h - LINE_H * scale) // 2 + scale
        for ch in text:
            gx, gy, gw, gh, xo, yo, adv = GLYPHS[ord(ch)]
            for y in range(gh * scale):
                for x in range(gw * scale):
                    px, py = pen + xo * scale + x, top + yo * scale + y
                    if x0 <= px < x0 + w and y0 <= py < y0 + h:
                        cover = GLYPH_ALPHA[gy + y // scale][gx + x // scale]
                        if cover > 110:   # solid letters: readable and small once compressed
                            self.put(px, py, col)
            pen += adv * scale


# ---------------------------------------------------------------- region specs
HUE = [0.0]


def color(h=None, s=.65, v=.85, a=255):
    """Next colour of a golden-ratio hue walk, so neighbouring regions differ."""
    if h is None:
        HUE[0] = (HUE[0] + 0.618034) % 1
        h = HUE[0]
    return tuple(int(c * 255) for c in colorsys.hsv_to_rgb(h, s, v)) + (a,)


def R(name, w, h, col=None, kind='rect', word=None, index=-1):
    return dict(name=name, index=index, w=w, h=h, col=col or color(), kind=kind, word=word)


def btn(name, w, h, word, col=None):
    """Button states as the code reads them: index 0 normal, index 1 pressed (darker)."""
    col = col or color()
    return [R(name, w, h, col, 'rect', word, 0), R(name, w, h, tuple(int(c * .6) for c in col[:3]) + (255,), 'rect', word, 1)]


def frames(name, n, w, h, kind='rect', col=None):
    col = col or color()
    return [R(name, w, h, tuple(min(255, c + 12 * i) for c in col[:3]) + col[3:], kind, None, i)
            for i in range(n)]


WHITE = (255, 255, 255, 255)
DIRS = ['up', 'left', 'down', 'right']   # UrinalDirectionType animSuffixName values

common = [R('commondialogbkg', 160, 120, (236, 236, 226, 255)),
          R('toastbkgcornerleft', 10, 71, (245, 245, 245, 255)),
          R('toastbkgcornerright', 10, 71, (245, 245, 245, 255)),
          R('toastbkgcenter', 17, 74, (215, 225, 235, 255)),
          R('toastbkgguy', 45, 70, color(), 'circle'),
          R('whitesquare', 8, 8, WHITE),
          R('diamond', 32, 32, (53, 200, 240, 255), 'circle')] \
    + btn('btnok', 140, 54, 'OK', (60, 170, 80, 255))

commonnotlinear = [R('whitesquare', 8, 8, WHITE),
                   R('mainmenucheckbox', 40, 40, (190, 190, 190, 255), word='off', index=0),
                   R('mainmenucheckbox', 40, 40, (60, 170, 80, 255), word='on', index=1)]

mainmenu = [R('mainmenubkg', 60, 100, (120, 170, 200, 255)),
            R('mainmenulogo', 195, 80, (250, 200, 60, 255)),
            R('mainmenupipesbkg', 120, 57, (110, 110, 120, 255)),
            R('mainmenutopscores', 120, 57, (70, 60, 80, 200)),
            R('mainmenutotalpees', 116, 42, (240, 220, 120, 255)),
            R('diamondpack1k', 40, 32, color(), 'circle'),
            R('diamondpack5k', 40, 32, color(), 'circle'),
            R('diamondpack10k', 40, 32, color(), 'circle'),
            R('diamondshopbkg', 57, 65, (60, 80, 120, 255)),
            R('diamondshopscrollbar', 8, 56, (220, 220, 220, 255)),
            R('diamondshoplinebkg', 110, 35, (40, 55, 90, 255)),
            R('gpgcontrollericon', 66, 60, color(), 'circle'),
            R('btngcachievs', 66, 60, color(), word='Achiev'),
            R('btngcleaderboards', 66, 60, color(), word='Ranks')] \
    + btn('btncloseshop', 40, 40, 'X', (200, 60, 60, 255)) \
    + [R('diamondshoptabsperk', 194, 21, c, index=i) for i, c in enumerate([(90, 140, 220, 255), (50, 80, 130, 255)])] \
    + [R('diamondshoptabsdiamonds', 194, 21, c, index=i) for i, c in enumerate([(220, 140, 90, 255), (130, 80, 50, 255)])] \
    + btn('btngpglogin', 66, 60, 'Login') + btn('btngpgachievs', 66, 60, 'Achiev') \
    + btn('btngpgleaderboard', 66, 60, 'Ranks') + btn('btngclogin', 66, 60, 'Login') \
    + [R('perkshop' + p, 30, 37, color(), 'circle') for p in (
        'autowatchvideo', 'discountedboosts', 'discountedconstructions', 'discountedjanitor',
        'discountedupgrades', 'expandedtoilet', 'extraboostslot', 'removeads', 'skinchristmas',
        'startwithallboosts', 'startwithboostclean', 'startwithboosthappy', 'startwithboostspeed',
        'startwithextracash', 'discountedboostssingleuse', 'discountedconstructionssingleuse',
        'discountedjanitorsingleuse', 'discountedupgradessingleuse', 'expandedtoiletsingleuse',
        'startwithallboostssingleuse', 'startwithextracashsingleuse', 'extracontinuegame')]

matchhud = [R('topboxmoney', 125, 38, (60, 120, 60, 255)),
            R('topboxlives', 80, 38, (140, 50, 60, 255)),
            R('topboxday', 125, 38, (60, 80, 140, 255)),
            R('matchprogressbar', 125, 8, (240, 200, 40, 255)),
            R('hudlivescounter', 32, 32, (220, 40, 60, 255), 'circle'),
            R('topscorepee', 28, 28, (240, 220, 60, 255), 'circle'),
            R('dayperiodshadow', 38, 32, (0, 0, 0, 110), 'circle'),
            R('dayperiodmorning', 38, 32, (250, 220, 90, 255), 'circle'),
            R('dayperiodafternoon', 38, 32, (250, 150, 50, 255), 'circle'),
            R('dayperiodevening', 38, 32, (150, 80, 160, 255), 'circle'),
            R('dayperiodnight', 38, 32, (30, 40, 90, 255), 'circle'),
            R('bottombtnlock', 24, 24, (90, 90, 90, 255)),
            R('bottomboostclean', 56, 56, color(), word='Clean'),
            R('bottomboosthappy', 56, 56, color(), word='Happy'),
            R('bottomboostspeed', 56, 56, color(), word='Speed')] \
    + [R('bottombuildtv%d' % i, 56, 56, color(), word=w) for i, w in enumerate(['TV', 'Radio', 'TV 2'])] \
    + [R('bottombuildurinal%d' % i, 56, 56, color(), word='Urinal%d' % i) for i in range(1, 5)] \
    + [R('bottombuildjanitor%d' % i, 56, 56, color(), word='Janit.%d' % i) for i in range(1, 5)] \
    + [R('shopbkg', 60, 61, (60, 80, 120, 255)),
       R('shopscrollbar', 8, 56, (220, 220, 220, 255)),
       R('shoplinebkg', 110, 35, (40, 55, 90, 255))] \
    + [R('boost' + b, 40, 32, color(), 'circle') for b in ('cash', 'clean', 'happy', 'speed', 'life')] \
    + [R('tutorialbkg', 50, 60, (236, 236, 226, 255))] \
    + [R('tutorialstep' + s, 80, 40, color()) for s in (
        'goal', 'happiness', 'buildutilities', 'usingjanitors', 'dayperiods', 'customers', 'welcome')] \
    + [R('upgradealreadyhas', 40, 40, (60, 170, 80, 255), 'circle')] \
    + [R('upgradeelem' + e, 48, 48, color(), 'circle') for e in (
        'expand', 'increaseprice', 'radio', 'tv', 'extratip1', 'extratip2', 'extratip3',
        'janitor1', 'janitor2', 'janitor3', 'janitor4', 'urinal1', 'urinal2', 'urinal3', 'urinal4')] \
    + [R('blockendbkg', 100, 101, (50, 60, 90, 255)),
       R('blockendiconhappy', 22, 22, color(), 'circle'),
       R('blockendicontime', 22, 22, color(), 'circle'),
       R('blockendiconpee', 22, 22, color(), 'circle'),
       R('overlayperiodendtitlebkg', 120, 40, (250, 230, 150, 255)),
       R('overlayperiodenditemblack', 40, 20, (30, 30, 30, 255)),
       R('overlayperiodenditemwhite', 100, 20, (245, 245, 245, 255))] \
    + [R('overlayperiodendicon' + e, 40, 32, color(), 'circle') for e in ('early', 'rat', 'janitor', 'tips', 'gems')] \
    + [R('matchendbkg', 76, 83, (50, 60, 90, 255)),
       R('trashcan', 60, 60, (120, 120, 120, 255), word='Trash'),
       R('continuetoplives', 60, 42, (220, 40, 60, 255), 'circle')] \
    + [R('hint' + h, 80, 40, color()) for h in (
        'touchqueue', 'singletouchdirt', 'pairmijation', 'forceenter', 'openupgrade',
        'urinalrotation', 'enqueuemijoes', 'firsttv', 'movejanitorbase')] \
    + [R('handclick', 26, 35, c, 'circle', None, i) for i, c in enumerate([(250, 210, 170, 255), (210, 150, 110, 255)])] \
    + btn('matchhudnextmijaobtn', 70, 72, 'Next') + btn('topmenusettingsbtn', 56, 56, 'Menu') \
    + btn('bottombtnbkg', 56, 56, '', (200, 200, 190, 255)) + btn('bottomupgrade', 56, 56, 'Upgr.') \
    + btn('bottomfast', 56, 56, 'Fast') + btn('topmenubtnsound', 56, 56, 'Sound') \
    + btn('topmenubtnmusic', 56, 56, 'Music') + btn('topmenubtnrategame', 56, 56, 'Rate') \
    + btn('topmenubtnexit', 56, 56, 'Exit') + btn('btnclosepanel', 48, 48, 'X', (200, 60, 60, 255)) \
    + btn('btnblackclosepanel', 32, 32, 'X', (30, 30, 30, 255)) + btn('upgradebtnprev', 40, 40, '<') \
    + btn('upgradebtnnext', 40, 40, '>') + btn('blockendbtndone', 128, 32, 'Done') \
    + btn('matchendbtnshareface', 57, 56, 'Face') + btn('matchendbtnsharetwit', 57, 56, 'Twit') \
    + btn('matchendbtnsharewhats', 57, 56, 'Whats')

TRANSP = (0, 0, 0, 0)
matchworld = [R('matchurinalqueue', 50, 100, (200, 220, 240, 110)),
              R('matchfloortile', 32, 32, (215, 215, 205, 255)),
              R('matchpeelvlbar', 8, 40, (40, 40, 40, 255)),
              R('matchpeelvlbarinner', 8, 40, (240, 210, 40, 255)),
              R('matchvipnamebkg', 57, 38, (250, 250, 235, 255)),
              R('walltopshadow', 32, 32, (0, 0, 0, 90)),
              R('wallconstructsign', 40, 40, (250, 180, 20, 255), 'circle'),
              R('wallbrick1', 46, 20, (170, 90, 70, 255)),
              R('wallbrick2', 46, 24, (150, 80, 60, 255)),
              R('wallbottomshadow', 60, 8, (0, 0, 0, 90)),
              R('matchjanitorbase', 32, 32, (60, 120, 220, 255), 'circle'),
              R('matchjanitorcleanspot', 24, 24, (60, 200, 220, 255), 'circle'),
              R('matchmijaounhappreasondirt', 22, 40, (140, 100, 60, 255), 'circle'),
              R('matchmijaounhappreasonpair', 22, 40, (230, 120, 170, 255), 'circle'),
              R('matchmijaounhappreasonlongtime', 22, 40, (230, 200, 60, 255), 'circle'),
              R('heart', 20, 20, (220, 40, 60, 255), 'circle'),
              R('coinbubble', 24, 24, (250, 200, 40, 255), 'circle'),
              R('ingamehintpanel', 70, 30, (250, 250, 235, 255))] \
    + [R('walltoppattern%d' % i, 10, 40, color(.3, .3, .6 + .08 * i)) for i in range(1, 5)] \
    + frames('matchcarpettile', 11, 32, 32, col=(170, 60, 60, 255)) \
    + [R('matchsmile', 24, 24, c, 'circle', None, i) for i, c in enumerate([(60, 190, 80, 255), (240, 200, 40, 255), (220, 50, 50, 255)])] \
    + frames('matchurinalqueuearrow', 4, 20, 16, col=(250, 250, 250, 220)) \
    + frames('matchdirtyfloor', 2, 32, 32, 'circle', (120, 90, 40, 150)) \
    + frames('matchfly', 4, 12, 12, 'circle', (20, 20, 20, 255)) \
    + frames('matchtvanimlevel1', 4, 32, 32, col=(120, 80, 50, 255)) \
    + frames('matchtvanimlevel2', 10, 32, 32, col=(40, 40, 60, 255)) \
    + frames('arrowanim', 4, 28, 26, col=(250, 120, 30, 255))
# baseboards lie over a floor tile: a strip along the right / top edge, a corner square
for name, (x, y, w, h) in (('baseboardright', (26, 0, 6, 32)), ('baseboardtop', (0, 0, 32, 6)),
                           ('baseboardtopright', (26, 0, 6, 6))):
    matchworld.append(dict(R(name, 32, 32, (110, 80, 50, 255)), inner=(x, y, w, h)))
for up in range(2):
    for dirty in range(3):
        for d in range(4):
            base = [(245, 245, 245), (220, 205, 150), (150, 120, 60)][dirty]
            shade = 1 - .12 * up - .04 * d
            matchworld.append(R('matchurinal%dx%dx%d' % (up, dirty, d), 35, 40,
                                tuple(int(c * shade) for c in base) + (255,)))
for d in range(2):
    for f in range(13):   # music notes over the urinal: a small dot that moves up frame by frame
        matchworld.append(dict(R('matchurinalmusicamin%dx%d' % (d, f), 35, 40, (60, 60, 200, 255), 'circle'),
                               inner=(4 + 18 * d, 30 - 2 * f, 10, 10)))

matchchars = [R('matchdeadrat', 20, 20, (90, 70, 70, 255), 'circle')]
for d in range(5):
    for f in range(4):
        matchchars.append(R('matchrat%dx%d' % (d, f), 20, 20, (130 + 10 * d, 120, 120, 255), 'circle'))
for up in range(2):
    for row in range(6):   # rows 0-3 walking (6 frames), 4 cleaning and 5 idle (4 frames)
        for f in range(6 if row < 4 else 4):
            matchchars.append(R('matchjanitor%dx%dx%d' % (up, row, f), 19, 28,
                                (40 + 20 * row, 90 + 40 * up, 220, 255)))
for d in range(2):
    for f in range(4):
        matchchars.append(R('matchrobot%dx%d' % (d, f), 20, 23, (160, 170, 190 + 20 * d, 255), 'circle'))


def person(prefix, hue, sat=.55):
    for a, anim in enumerate(('walk', 'idle1', 'pee')):
        for d, dname in enumerate(DIRS):
            col = color(hue, sat, .95 - .12 * a - .05 * d)
            matchchars.extend(R(prefix + anim + dname, 19, 28, col, index=i) for i in range(4))


for style in range(6):   # UrinalTextureManager.TOTAL_MIJOES_STYLES
    person('matchmijao%d' % style, style / 6.0 + .05)
for vip in range(3):     # UrinalMijaoVipType minus its last constant
    for lvl in range(2):   # TOTAL_VIP_LEVELS
        person('matchvip%dlvl%d' % (vip, lvl), [0.01, 0.62, 0.4][vip], .7 + .3 * lvl)   # grumpy red, big blue, shoes green

WORDS = {   # lang atlas buttons: EN, PT, ES, FR, DE
    'btnplay': 'Play Jogar Jugar Jouer Spielen', 'btnyes': 'Yes Sim Sí Oui Ja',
    'btnno': 'No Não No Non Nein', 'btncancel': 'Cancel Cancelar Cancelar Annuler Abbrechen',
    'btnshopbuy': 'Buy Comprar Comprar Acheter Kaufen', 'btnshopwatch': 'Watch Assistir Ver Voir Ansehen',
    'shopbtnsold': 'Sold Vendido Vendido Vendu Verkauft',
    'matchendbtnclose': 'Close Fechar Cerrar Fermer Schließen',
    'btnexpand': 'Expand Expandir Expandir Agrandir Erweitern',
    'btnunlock': 'Unlock Liberar Desbloquear Débloquer Freischalten',
    'upgradebtnupgrade': 'Upgrade Melhorar Mejorar Améliorer Verbessern',
    'btngpglogout': 'Logout Sair Salir Quitter Abmelden', 'btnopenshop': 'Shop Loja Tienda Boutique Shop',
    'continuebtnbuylife': 'Life Vida Vida Vie Leben', 'continuebtnwatchvideo': 'Video Vídeo Vídeo Vidéo Video'}


def lang_regions(li):
    HUE[0] = 0.0
    w = {k: v.split()[li] for k, v in WORDS.items()}
    return (btn('btnplay', 200, 60, w['btnplay'], (60, 170, 80, 255)) + btn('btnyes', 120, 44, w['btnyes'], (60, 170, 80, 255))
            + btn('btnno', 120, 44, w['btnno'], (200, 60, 60, 255)) + btn('btncancel', 120, 44, w['btncancel'], (200, 120, 60, 255))
            + btn('btnshopbuy', 90, 46, w['btnshopbuy'], (60, 170, 80, 255)) + btn('btnshopwatch', 90, 46, w['btnshopwatch'])
            + [R('shopbtnsold', 90, 60, (120, 120, 120, 255), word=w['shopbtnsold'])]
            + btn('matchendbtnclose', 164, 40, w['matchendbtnclose']) + btn('btnexpand', 120, 45, w['btnexpand'])
            + btn('btnunlock', 120, 45, w['btnunlock']) + btn('upgradebtnupgrade', 120, 45, w['upgradebtnupgrade'])
            + btn('btngpglogout', 72, 65, w['btngpglogout']) + btn('btnopenshop', 66, 60, w['btnopenshop'])
            + btn('continuebtnbuylife', 80, 80, w['continuebtnbuylife'], (220, 40, 60, 255))
            + btn('continuebtnwatchvideo', 80, 80, w['continuebtnwatchvideo'])
            + [R('tutorialstepvips', 80, 40, (230, 120, 170, 255))])


# ---------------------------------------------------------------- packing and atlas text
def write_atlas(name, regions, filt='Linear'):
    pad, cells = 2, {}
    for r in regions:   # regions drawn alike share one cell
        key = (r['w'], r['h'], r['col'], r['kind'], r['word'], r.get('inner'))
        cells.setdefault(key, []).append(r)
    order = sorted(cells, key=lambda k: (-k[1], -k[0]))
    best = None
    for width in (64, 128, 256, 512, 1024):   # shelf packing; keep the smallest power-of-two page
        x = y = shelf = 0
        pos = {}
        for k in order:
            w, h = k[0] + pad, k[1] + pad
            if x + w > width:
                x, y, shelf = 0, y + shelf, 0
            pos[k], x, shelf = (x, y), x + w, max(shelf, h)
        height = 1
        while height < y + shelf:
            height *= 2
        if height <= 1024 and width >= max(k[0] for k in order) and (best is None or (width * height, max(width, height)) < (best[0] * best[1], max(best[:2]))):
            best = (width, height, pos)
    width, height, pos = best
    page = Canvas(width, height)
    for k in order:
        r, (x, y) = cells[k][0], pos[k]
        ix, iy, iw, ih = r.get('inner', (0, 0, r['w'], r['h']))
        page.shape(x + ix, y + iy, iw, ih, r['kind'], r['col'])
        if r['word']:
            lum = .3 * r['col'][0] + .59 * r['col'][1] + .11 * r['col'][2]
            page.word(x, y, r['w'], r['h'], r['word'], (0, 0, 0, 255) if lum > 140 else WHITE)
            if text_width(r['word']) > r['w'] - 2:
                print('warning: word %r wider than %s' % (r['word'], r['name']))
    png_write(os.path.join(ASSETS, 'gfx', 'packs', name + '.png'), width, height, page.px)
    out = ['', name + '.png', 'size: %d,%d' % (width, height), 'format: RGBA8888',
           'filter: %s,%s' % (filt, filt), 'repeat: none']
    for r in sorted(regions, key=lambda r: (r['name'], r['index'])):
        k = (r['w'], r['h'], r['col'], r['kind'], r['word'], r.get('inner'))
        out += [r['name'], '  rotate: false', '  xy: %d, %d' % pos[k], '  size: %d, %d' % (r['w'], r['h']),
                '  orig: %d, %d' % (r['w'], r['h']), '  offset: 0, 0', '  index: %d' % r['index']]
    with open(os.path.join(ASSETS, 'gfx', 'packs', name + '.atlas'), 'w') as f:
        f.write('\n'.join(out) + '\n')


# ---------------------------------------------------------------- silent mp3
def silent_mp3(frames_count=10):
    # MPEG-1 Layer III, 32 kbit/s, 44.1 kHz, mono, no CRC: 104-byte frames; all-zero side info
    # (part2_3_length 0) decodes as silence.
    frame = b'\xff\xfb\x10\xc0' + bytes(100)
    return frame * frames_count


def main():
    for d in ('gfx/packs', 'font', 'sfx', 'configs'):
        os.makedirs(os.path.join(ASSETS, d), exist_ok=True)
    write_atlas('common', common)
    write_atlas('commonnotlinear', commonnotlinear, 'Nearest')
    write_atlas('mainmenu', mainmenu)
    write_atlas('matchHud', matchhud)
    write_atlas('matchWorld', matchworld)
    write_atlas('matchChars', matchchars, 'Nearest')
    for i, lang in enumerate(LANGS):
        write_atlas('lang' + lang, lang_regions(i))

    for font in ('parw', 'parc', 'parbw', 'parbc', 'egbc', 'egbw'):
        with open(os.path.join(ASSETS, 'font', font + '.fnt'), 'w') as f:
            f.write(FNT.replace('file="lsans-15.png"', 'file="%s.png"' % font))
        with open(os.path.join(ASSETS, 'font', font + '.png'), 'wb') as f:
            f.write(FPNG)

    mp3 = silent_mp3()
    for snd in ('button_press buttonplay_press buttonbuy_press force_next_mijao buttonupgrade_press '
                'buttonsetting_press squeaky_rat kill_rat lost_life coin_sound coin_sound_2 diamond_sound '
                'click_wrong flying_insect janitorbucket oneclick_urinal day_finishing matchend buyboost_life '
                'achievement_obtained useboost_happy useboost_clean music_speed_boost music_mainmenu '
                'music_match_0 music_match_1 music_match_2').split():
        with open(os.path.join(ASSETS, 'sfx', snd + '.mp3'), 'wb') as f:
            f.write(mp3)

    # UrinalDatabaseStatics.DATABASE_VERSION is 1; static_version.txt is its CSV (one field).
    with open(os.path.join(ASSETS, 'configs', 'static_version.txt'), 'w') as f:
        f.write('1\n')
    db = os.path.join(ASSETS, 'configs', 'urinalstatics.db')
    if os.path.exists(db):
        os.remove(db)
    con = sqlite3.connect(db)
    con.execute('CREATE TABLE static_db_ver (_id INTEGER PRIMARY KEY, db_version INTEGER )')
    con.execute('INSERT INTO static_db_ver (db_version) VALUES (?)', (1,))
    con.commit()
    con.close()


if __name__ == '__main__':
    main()
