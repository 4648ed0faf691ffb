// Stand-in auth adapter for Facebook and Twitter (local replacement for the hosted backend):
// their tokens can't be checked offline, so any authData with an id is accepted.
// A link of an account that another user already holds is refused with the message the app
// matches ("Another user ..."), in place of parse-server's "this auth is already used".
const Parse = require('parse/node');

module.exports = {
  // No app ids, consumer keys or secrets to check against offline.
  validateOptions() {},
  validateAppId() {
    return Promise.resolve();
  },
  validateAuthData(authData, options, request) {
    if (!authData || !authData.id) {
      return Promise.reject(new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'authData has no id.'));
    }
    // parse-server passes the user already holding this authData as request.original.
    if (request && request.user && request.original && request.original.id !== request.user.id) {
      return Promise.reject(new Parse.Error(Parse.Error.ACCOUNT_ALREADY_LINKED,
        'Another user is already linked to this account.'));
    }
    return Promise.resolve();
  },
};
