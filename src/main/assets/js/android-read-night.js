function applyNightMode() {
    var id = "android-read-night";
    if (document.getElementById(id)) return;
    var style = document.createElement("style");
    style.id = id;
    style.innerHTML = "html, body, div, section, article, header, footer, nav, aside, main, table, tr, td, th, ul, ol, li, p, span, form, input, textarea, select, button"
        + " { background-color: #1e1e1e !important; color: #c8c8c8 !important; border-color: #444 !important; }"
        + " a, a * { color: #6fa8dc !important; }"
        + " img, video { opacity: 0.8; }";
    (document.head || document.documentElement).appendChild(style);
}
