// Local replacement for the app's hosted Parse backend: starts parse-server (npm) on PostgreSQL
// with the app's cloud code (cloud/main.js). Listens on 127.0.0.1:1337 only, mounted at /parse.
// Started and stopped by start.sh / stop.sh; the PostgreSQL URI comes from DATABASE_URI.
const fs = require('fs');
const path = require('path');

// parse-server's logger and FileSystemAdapter write under the working folder (logs/, files/):
// run from data/ so they land there.
const dataDir = path.join(__dirname, 'data');
fs.mkdirSync(dataDir, { recursive: true });
process.chdir(dataDir);

const express = require('express');
const { ParseServer, FileSystemAdapter } = require('parse-server');
// Facebook and Twitter tokens can't be checked offline: both go to the stand-in adapter.
const authStandIn = require('./auth-standin');

const server = new ParseServer({
  appId: 'lorrera-local',
  clientKey: 'lorrera-client-key',
  masterKey: 'lorrera-master-key',
  serverURL: 'http://127.0.0.1:1337/parse',
  databaseURI: process.env.DATABASE_URI || 'postgres://lorrera:lorrera@127.0.0.1:54329/lorrera',
  cloud: path.join(__dirname, 'cloud', 'main.js'),
  filesAdapter: new FileSystemAdapter({ filesSubDirectory: 'lorrera-local' }),
  // The app (Parse Android SDK 1.17.3) creates its classes from the client and reads other users.
  allowClientClassCreation: true,
  enforcePrivateUsers: false,
  // oauth2: true swaps parse-server's own Facebook/Twitter adapters (which call those services,
  // and for Twitter require an OAuth code before any lookup) for its plain one, whose checks the
  // stand-in replaces.
  auth: {
    facebook: { module: authStandIn, oauth2: true },
    twitter: { module: authStandIn, oauth2: true },
  },
  logsFolder: path.join(dataDir, 'logs'),
});

async function main() {
  await server.start();
  const app = express();
  app.use('/parse', server.app);
  app.listen(1337, '127.0.0.1', () => console.log('parse-server listening on http://127.0.0.1:1337/parse'));
}

main().catch((e) => {
  console.error(e);
  process.exit(1);
});
