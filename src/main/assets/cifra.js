// Transposes the chords of the "Cifra" page. The activity calls
// changeCifra(currentKey, selectedKey) after the Tom dialog; every element with
// class "chord" (e.g. <span class="chord">Am7/G</span>) is rewritten in place.

// Output spelling, one name per semitone starting at C.
var CIFRA_KEYS = ['C', 'C#', 'D', 'Eb', 'E', 'F', 'F#', 'G', 'Ab', 'A', 'Bb', 'B'];
var CIFRA_NATURALS = { C: 0, D: 2, E: 4, F: 5, G: 7, A: 9, B: 11 };

// Root, then anything (minor sign, extensions), then an optional "/bass" at the end.
// The lazy middle lets "C6/9" keep "6/9" as extension since "9" is not a note.
var CIFRA_CHORD = /^([A-G][#b]?)(.*?)(?:\/([A-G][#b]?))?$/;

// Semitone (0-11) of a note name such as "C", "F#", "Db", "Cb" or "B#".
function cifraSemitone(note) {
    var n = CIFRA_NATURALS[note.charAt(0)];
    if (note.charAt(1) === '#') n++;
    if (note.charAt(1) === 'b') n--;
    return (n + 12) % 12;
}

function cifraShiftNote(note, steps) {
    return CIFRA_KEYS[(cifraSemitone(note) + steps + 12) % 12];
}

// Transposes one chord symbol; returns the text unchanged if it is not a chord.
function cifraShiftChord(text, steps) {
    var trimmed = text.replace(/^\s+|\s+$/g, '');
    var m = CIFRA_CHORD.exec(trimmed);
    if (!m) return text;
    var chord = cifraShiftNote(m[1], steps) + m[2] + (m[3] ? '/' + cifraShiftNote(m[3], steps) : '');
    return text.replace(trimmed, chord);
}

// from/to are key names ("G", "Am", "F#"); the minor sign does not change the interval.
function changeCifra(from, to) {
    var keyRoot = /^([A-G][#b]?)/;
    var f = keyRoot.exec(from || ''), t = keyRoot.exec(to || '');
    if (!f || !t) return;
    var steps = (cifraSemitone(t[1]) - cifraSemitone(f[1]) + 12) % 12;
    var chords = document.getElementsByClassName('chord');
    for (var i = 0; i < chords.length; i++) {
        chords[i].textContent = cifraShiftChord(chords[i].textContent, steps);
    }
    // Nothing is returned: a string result of loadUrl("javascript:...") would replace the page.
}

if (typeof module !== 'undefined') { module.exports = { changeCifra: changeCifra }; }
