// Run from the project root: node --test src/test/js/
var test = require('node:test');
var assert = require('node:assert');
var path = require('path');

var changeCifra = require(path.join(__dirname, '../../main/assets/cifra.js')).changeCifra;

// Minimal fake document: the chord text is split into plain text and chord nodes;
// render() puts the page back together so untouched text is checked too.
function loadPage(html) {
    var parts = html.split(/<span class="chord">(.*?)<\/span>/);
    var nodes = [];
    for (var i = 1; i < parts.length; i += 2) {
        parts[i] = { className: 'chord', textContent: parts[i] };
        nodes.push(parts[i]);
    }
    global.document = {
        getElementsByClassName: function (name) { return name === 'chord' ? nodes : []; }
    };
    return {
        render: function () {
            return parts.map(function (p) {
                return typeof p === 'string' ? p : '<span class="chord">' + p.textContent + '</span>';
            }).join('');
        }
    };
}

function page(chords) {
    return chords.map(function (c) { return '<span class="chord">' + c + '</span>'; }).join('  ') +
        '<br/>Senhor, eu te amo<br/>';
}

function transpose(chords, from, to) {
    var p = loadPage(page(chords));
    changeCifra(from, to);
    return p.render();
}

// Output uses only the twelve names of the Tom dialog, so G# is written Ab.
test('major song, up and down, with bass notes and extensions', function () {
    var song = ['G', 'D/F#', 'Em7', 'C7M', 'Am7/G', 'Dsus4'];
    assert.strictEqual(transpose(song, 'G', 'A'), page(['A', 'E/Ab', 'F#m7', 'D7M', 'Bm7/A', 'Esus4']));
    assert.strictEqual(transpose(song, 'G', 'F'), page(['F', 'C/E', 'Dm7', 'Bb7M', 'Gm7/F', 'Csus4']));
    assert.strictEqual(transpose(['Am7/G'], 'C', 'D'), page(['Bm7/A']));
});

test('minor song: the "m" of the key is ignored, chords keep theirs', function () {
    var song = ['Am', 'Dm7', 'E7/G#', 'F7M', 'C6/9'];
    assert.strictEqual(transpose(song, 'Am', 'C'), page(['Cm', 'Fm7', 'G7/B', 'Ab7M', 'Eb6/9']));
    assert.strictEqual(transpose(song, 'Am', 'G'), page(['Gm', 'Cm7', 'D7/F#', 'Eb7M', 'Bb6/9']));
    assert.strictEqual(transpose(['F#m', 'Bm'], 'F#m', 'E'), page(['Em', 'Am']));
});

test('wraps past B and below C', function () {
    assert.strictEqual(transpose(['B', 'F#/A#', 'Bb7'], 'B', 'C'), page(['C', 'G/B', 'B7']));
    assert.strictEqual(transpose(['C', 'Cm/Eb', 'Db'], 'C', 'B'), page(['B', 'Bm/D', 'C']));
    assert.strictEqual(transpose(['E', 'A'], 'E', 'D'), page(['D', 'G']));
});

test('enharmonic roots are respelled; non-chords are left alone', function () {
    assert.strictEqual(transpose(['Db', 'G#m', 'A#/Cb', 'E#', 'Fb', 'B#', 'Gb7'], 'C', 'C'),
        page(['C#', 'Abm', 'Bb/B', 'F', 'E', 'C', 'F#7']));
    assert.strictEqual(transpose(['N.C.', '(2x)', 'G'], 'G', 'A'), page(['N.C.', '(2x)', 'A']));
});

test('successive calls are relative to the key shown', function () {
    var p = loadPage(page(['G', 'D/F#', 'Em']));
    changeCifra('G', 'Bb');
    assert.strictEqual(p.render(), page(['Bb', 'F/A', 'Gm']));
    changeCifra('Bb', 'G');
    assert.strictEqual(p.render(), page(['G', 'D/F#', 'Em']));
});
