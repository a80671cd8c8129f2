/*
 * Stand-in for the tag container page of the privacy SDK (com.meldelio), which the tag manager's server serves at
 * <base>/<client id>/<app id>/mobile.html and which can't be had here; backend.BackendServer serves it on this machine.
 * - Bootstrapper.NativeBridge.evaluateEvent(event) keeps each event the app sends, in Bootstrapper.events.
 * - PrivacyBootstrapper.gateway answers from the privacy configuration below: its environment and translation, the
 *   cookie types, and the cookies the user set (kept while the page is loaded; a type not set reads as null, so the
 *   app falls back to the environment's optVals). updatePreferences() writes the euconsent cookie from the cookies.
 * - __cmp('getConsentData' | 'getVendorConsents', null, callback) answers from the cookies set, as the IAB CMP API
 *   does, and the app's scripts pass the answer back through Bootstrapper.NativeBridge.call (the SDK's
 *   JavaScript interface MeldelioNativeBridge).
 * The consent string is this page's own form, not IAB's binary one: "v1." purpose bits "." vendor bits ("1" consented).
 */
var configuration = {
    environment: {
        name: 'dk',
        countryCode: 'DK',
        languageCode: 'da',
        conditions: {},
        // The value a cookie type has until the user sets it ("1" on)
        optVals: {statistics: '1', marketing: '0'},
        translation: {
            notificationBannerContent: 'DR bruger cookies til statistik og markedsføring. {{Vælg}} hvilke du vil tillade.',
            cancel: 'Ikke nu',
            close: 'Luk',
            save: 'Gem',
            consentTitle: 'Dit privatliv',
            consentDescription: 'Vælg hvilke <b>cookies</b> DR må bruge. Du kan altid ændre dit valg.',
            cookies: {
                'default': {title: 'Nødvendige', description: 'Får appen til at virke. De kan ikke slås fra.'},
                statistics: {title: 'Statistik', description: 'Viser os hvordan appen bliver brugt.'},
                marketing: {title: 'Markedsføring', description: 'Giver annoncer der passer til dig.'}
            }
        }
    },
    // The IAB purposes and vendors that each cookie type consents to; 'default' is always consented
    consents: {
        'default': {purposes: [1], vendors: []},
        statistics: {purposes: [5], vendors: [4]},
        marketing: {purposes: [2, 3, 4], vendors: [2, 6]}
    },
    gdprApplies: true
};

var Bootstrapper = {
    events: [],
    NativeBridge: {
        evaluateEvent: function (event) {
            Bootstrapper.events.push(event);
        },
        call: function (method, json) {
            MeldelioNativeBridge.call(method, json);
        }
    }
};

var PrivacyBootstrapper = {gateway: (function () {
    var cookies = {};

    function consented(type) {
        var value = (type in cookies) ? cookies[type] : configuration.environment.optVals[type];
        return type === 'default' || value === '1';
    }

    // {id: consented} for every purpose or vendor id (kind) that the configuration names
    function consentsOf(kind) {
        var result = {};
        Object.keys(configuration.consents).forEach(function (type) {
            configuration.consents[type][kind].forEach(function (id) {
                result[id] = result[id] === true || consented(type);
            });
        });
        return result;
    }

    function bits(consents) {
        var ids = Object.keys(consents).map(Number);
        var text = '';
        for (var id = 1; id <= Math.max.apply(null, ids.concat(0)); id++) {
            text += consents[id] ? '1' : '0';
        }
        return text;
    }

    return {
        environment: configuration.environment,
        bannerClosed: false,
        environmentExists: function (name) {
            return name === configuration.environment.name;
        },
        getActiveLocale: function () {
            return configuration.environment.languageCode;
        },
        getAvailableLocales: function () {
            return [configuration.environment.languageCode];
        },
        getCookieTypes: function () {
            return Object.keys(configuration.environment.translation.cookies).filter(function (type) {
                return type !== 'default';
            });
        },
        getCookie: function (type) {
            return (type in cookies) ? cookies[type] : null;
        },
        setCookie: function (type, value) {
            cookies[type] = value;
        },
        updatePreferences: function () {
            cookies.euconsent = 'v1.' + bits(consentsOf('purposes')) + '.' + bits(consentsOf('vendors'));
        },
        closeBanner: function () {
            this.bannerClosed = true;
        },
        consentsOf: consentsOf
    };
})()};

function __cmp(command, parameter, callback) {
    var consentString = PrivacyBootstrapper.gateway.getCookie('euconsent');
    if (command === 'getConsentData') {
        callback({consentData: consentString, gdprApplies: configuration.gdprApplies, hasGlobalScope: false}, true);
    } else if (command === 'getVendorConsents') {
        callback({metadata: consentString, gdprApplies: configuration.gdprApplies, hasGlobalScope: false,
            purposeConsents: PrivacyBootstrapper.gateway.consentsOf('purposes'),
            vendorConsents: PrivacyBootstrapper.gateway.consentsOf('vendors')}, true);
    } else {
        callback(null, false);
    }
}
