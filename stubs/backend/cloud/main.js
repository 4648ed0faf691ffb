// Cloud code of the local replacement for the app's hosted Parse backend: the 9 cloud functions
// the app calls and the save triggers its error paths rely on. Every answer is computed from the
// stored rows.
//
// Points ("swimflow"): one point per 25 m swum (yards converted; a workout counted in laps,
// unit 0, is taken as 25 m a lap). Leaderboard-like rows are
// { userId, name, fbPhotoUrl, rank, rankChange, rankPoints }, ranked by points (equal points,
// equal rank); rankChange is 1 (up), 0 (same) or -1 (down) against the ranking of the previous
// period of the same length (without "from": against the ranking as it stood 7 days ago).

const MASTER = { useMasterKey: true };
const DAY_MS = 24 * 60 * 60 * 1000;
const LAP_METRES = 25;
const YARD_METRES = 0.9144;
const DISTANCE_SCALING_FRAC = 6;
const NEARBY_KM = 50;
const NEARBY_LIMIT = 50;

// ---------- helpers ----------

function requireUser(request) {
  if (!request.user) {
    throw new Parse.Error(Parse.Error.INVALID_SESSION_TOKEN, 'A logged-in user is required.');
  }
  return request.user;
}

// "from" as sent by the app (a date string); empty or absent means no lower bound.
function parseFrom(value) {
  if (value === undefined || value === null || value === '') return null;
  if (value instanceof Date) return value;
  const date = /^\d+$/.test(String(value)) ? new Date(Number(value)) : new Date(String(value));
  if (isNaN(date.getTime())) {
    throw new Parse.Error(Parse.Error.INVALID_QUERY, 'Invalid "from" date: ' + value);
  }
  return date;
}

function num(object, key) {
  const value = object.get(key);
  return typeof value === 'number' ? value : 0;
}

// Distance of one workout in its own unit (laps for unit 0, else yards/metres).
function workoutDistance(history) {
  const laps = num(history, 'dataDistanceTotal');
  if (num(history, 'dataDistanceUnit') === 0) return laps;
  const scaling = history.get('dataDistanceScaling');
  const lapLength = (typeof scaling === 'number' ? scaling : 1)
    + num(history, 'dataDistanceScalingFrac') / DISTANCE_SCALING_FRAC;
  return laps * lapLength;
}

function workoutMetres(history) {
  switch (num(history, 'dataDistanceUnit')) {
    case 0: return num(history, 'dataDistanceTotal') * LAP_METRES;
    case 1: return workoutDistance(history) * YARD_METRES;
    default: return workoutDistance(history);
  }
}

function workoutPoints(history) {
  return Math.round(workoutMetres(history) / 25);
}

async function followedUsers(user) {
  const rows = await new Parse.Query('UserFriend').equalTo('userId', user)
    .include('userFriendId').findAll(MASTER);
  return rows.map((row) => row.get('userFriendId')).filter(Boolean);
}

async function followers(user) {
  const rows = await new Parse.Query('UserFriend').equalTo('userFriendId', user)
    .include('userId').findAll(MASTER);
  return rows.map((row) => row.get('userId')).filter(Boolean);
}

function uniqueUsers(users, excludedIds) {
  const seen = new Set(excludedIds);
  const result = [];
  for (const user of users) {
    if (user && user.id && !seen.has(user.id)) {
      seen.add(user.id);
      result.push(user);
    }
  }
  return result;
}

function ranks(pointsById) {
  const result = {};
  const values = Object.values(pointsById);
  for (const id of Object.keys(pointsById)) {
    result[id] = 1 + values.filter((p) => p > pointsById[id]).length;
  }
  return result;
}

// Ranks the given users by the points of their workouts since "from" (all time if null).
async function rankRows(users, from) {
  if (!users.length) return [];
  const now = Date.now();
  // The previous period: as long as the asked one and just before it; without "from", all
  // workouts up to 7 days ago.
  const prevFrom = from ? new Date(from.getTime() - (now - from.getTime())) : null;
  const prevTo = from ? from : new Date(now - 7 * DAY_MS);

  const query = new Parse.Query('UserHistory').containedIn('userId', users)
    .doesNotExist('deletedAt');
  if (prevFrom) query.greaterThanOrEqualTo('workoutStartedAt', prevFrom);
  const histories = await query.findAll(MASTER);

  const points = {};
  const prevPoints = {};
  users.forEach((user) => { points[user.id] = 0; prevPoints[user.id] = 0; });
  for (const history of histories) {
    const owner = history.get('userId');
    if (!owner || !(owner.id in points)) continue;
    const started = history.get('workoutStartedAt');
    const time = started ? started.getTime() : history.createdAt.getTime();
    if (!from || time >= from.getTime()) points[owner.id] += workoutPoints(history);
    if (time < prevTo.getTime()) prevPoints[owner.id] += workoutPoints(history);
  }
  const rank = ranks(points);
  const prevRank = ranks(prevPoints);

  const rows = users.map((user) => ({
    userId: user.id,
    name: user.get('name') || user.get('username'),
    fbPhotoUrl: user.get('fbPhotoUrl'),
    rank: rank[user.id],
    rankChange: Math.sign(prevRank[user.id] - rank[user.id]),
    rankPoints: points[user.id],
  }));
  rows.sort((a, b) => a.rank - b.rank || String(a.name).localeCompare(String(b.name)));
  return rows;
}

async function fetchUsers(users) {
  return users.length ? Parse.Object.fetchAll(users, MASTER) : users;
}

// ---------- cloud functions ----------

// Me and the users I follow, ranked over the period from "from".
Parse.Cloud.define('getLeaderboard', async (request) => {
  const me = requireUser(request);
  const users = uniqueUsers([me, ...(await followedUsers(me))], []);
  return rankRows(await fetchUsers(users), parseFrom(request.params.from));
});

// Users within NEARBY_KM of my stored location whom I don't follow yet.
Parse.Cloud.define('getUsersNearby', async (request) => {
  const me = requireUser(request);
  await me.fetch(MASTER);
  const location = me.get('location');
  if (!location) return [];
  const followedIds = (await followedUsers(me)).map((user) => user.id);
  const users = await new Parse.Query(Parse.User)
    .withinKilometers('location', location, NEARBY_KM)
    .notEqualTo('objectId', me.id)
    .notContainedIn('objectId', followedIds)
    .limit(NEARBY_LIMIT)
    .find(MASTER);
  return rankRows(users, null);
});

// Users who follow me and whom I don't follow back yet.
Parse.Cloud.define('getFollowers', async (request) => {
  const me = requireUser(request);
  const followedIds = (await followedUsers(me)).map((user) => user.id);
  const users = uniqueUsers(await followers(me), [me.id, ...followedIds]);
  return rankRows(await fetchUsers(users), null);
});

// Users whose email (or username) is one of "emails", not me and not followed yet.
Parse.Cloud.define('getPhonebookFriends', async (request) => {
  const me = requireUser(request);
  const emails = (request.params.emails || []).map((mail) => String(mail).trim());
  if (!emails.length) return [];
  const candidates = [...new Set([...emails, ...emails.map((mail) => mail.toLowerCase())])];
  const byEmail = new Parse.Query(Parse.User).containedIn('email', candidates);
  const byUsername = new Parse.Query(Parse.User).containedIn('username', candidates);
  const found = await Parse.Query.or(byEmail, byUsername).limit(1000).find(MASTER);
  const followedIds = (await followedUsers(me)).map((user) => user.id);
  return rankRows(uniqueUsers(found, [me.id, ...followedIds]), null);
});

// Users whose facebookId is one of "fbFriendsIds", not me and not followed yet.
Parse.Cloud.define('getFacebookFriends', async (request) => {
  const me = requireUser(request);
  const ids = (request.params.fbFriendsIds || []).map(String);
  if (!ids.length) return [];
  const found = await new Parse.Query(Parse.User).containedIn('facebookId', ids)
    .limit(1000).find(MASTER);
  const followedIds = (await followedUsers(me)).map((user) => user.id);
  return rankRows(uniqueUsers(found, [me.id, ...followedIds]), null);
});

// The (not deleted) UserHistory rows of "userId" (default: me) since "from", oldest first.
Parse.Cloud.define('getUserHistoryByUserId', async (request) => {
  const me = requireUser(request);
  const userId = request.params.userId || me.id;
  const query = new Parse.Query('UserHistory')
    .equalTo('userId', Parse.User.createWithoutData(userId))
    .doesNotExist('deletedAt')
    .ascending('workoutStartedAt')
    .limit(1000);
  const from = parseFrom(request.params.from);
  if (from) query.greaterThanOrEqualTo('workoutStartedAt', from);
  return query.find(MASTER);
});

function record(history, value, unit) {
  const started = history.get('workoutStartedAt') || history.createdAt;
  return { date: started.toISOString(), value, id: history.id, unit };
}

function best(histories, valueOf, better) {
  let found = null;
  for (const history of histories) {
    if (!found || better(valueOf(history), valueOf(found))) found = history;
  }
  return found;
}

// Summary and records of my workouts, as a JSON string (the app parses object.toString()).
Parse.Cloud.define('getAchievements', async (request) => {
  const me = requireUser(request);
  const histories = await new Parse.Query('UserHistory').equalTo('userId', me)
    .doesNotExist('deletedAt').findAll(MASTER);
  if (!histories.length) {
    return JSON.stringify({ workoutNo: 0, distance: 0, distanceUnit: 0, calories: 0, time: 0,
      avgHeartRate: 0, avgPace: 0 });
  }

  const units = new Set(histories.map((h) => num(h, 'dataDistanceUnit')));
  const distanceUnit = units.size === 1 ? [...units][0] : 2;
  const distance = histories.reduce((sum, h) =>
    sum + (units.size === 1 ? workoutDistance(h) : workoutMetres(h)), 0);
  const pulses = histories.map((h) => num(h, 'dataPulseAvg')).filter((p) => p > 0);
  const paces = histories.map((h) => num(h, 'dataPaceAvg')).filter((p) => p > 0);
  const average = (values) => (values.length
    ? Math.round(values.reduce((a, b) => a + b, 0) / values.length) : 0);

  const unitOf = (h) => num(h, 'dataDistanceUnit');
  const pulse = best(histories, (h) => num(h, 'dataPulseAvg'), (a, b) => a > b);
  const calories = best(histories, (h) => num(h, 'dataCalories'), (a, b) => a > b);
  const training = best(histories, (h) => num(h, 'dataDuration'), (a, b) => a > b);
  const longest = best(histories, workoutMetres, (a, b) => a > b);
  // Fastest = lowest pace; a workout without pace (0) only counts when no other has one.
  const pace = best(histories, (h) => num(h, 'dataPaceAvg'),
    (a, b) => (a > 0 && (b <= 0 || a < b)));
  const fastestPace = record(pace, num(pace, 'dataPaceAvg'), unitOf(pace));
  fastestPace.distanceScaling = num(pace, 'dataDistanceScaling');
  fastestPace.distanceScalingFrac = num(pace, 'dataDistanceScalingFrac');
  fastestPace.distanceUnit = unitOf(pace);

  return JSON.stringify({
    workoutNo: histories.length,
    distance: Math.round(distance),
    distanceUnit,
    calories: histories.reduce((sum, h) => sum + num(h, 'dataCalories'), 0),
    time: histories.reduce((sum, h) => sum + num(h, 'dataDuration'), 0),
    avgHeartRate: average(pulses),
    avgPace: average(paces),
    records: {
      highestPulse: record(pulse, num(pulse, 'dataPulseAvg'), unitOf(pulse)),
      longestDistance: record(longest, workoutDistance(longest), unitOf(longest)),
      mostCalories: record(calories, num(calories, 'dataCalories'), unitOf(calories)),
      fastestPace,
      longestTraining: record(training, num(training, 'dataDuration'), unitOf(training)),
    },
  });
});

function escapeRegex(text) {
  return text.replace(/[.*+?^${}()|[\]\\]/g, '\\$&');
}

// "OK" when no other user has this email (or username); else "...mail:<mail>".
Parse.Cloud.define('checkFbMail', async (request) => {
  const mail = String(request.params.mail || '').trim().toLowerCase();
  if (!mail) throw new Parse.Error(Parse.Error.EMAIL_MISSING, 'mail is required');
  const pattern = '^' + escapeRegex(mail) + '$';
  const query = Parse.Query.or(
    new Parse.Query(Parse.User).matches('email', pattern, 'i'),
    new Parse.Query(Parse.User).matches('username', pattern, 'i'));
  if (request.user) query.notEqualTo('objectId', request.user.id);
  const other = await query.first(MASTER);
  return other ? 'Account already exists for mail:' + mail : 'OK';
});

// Stores the raw bytes of one watch workout record with its validation status.
Parse.Cloud.define('doLogWorkouts', async (request) => {
  const params = request.params;
  const log = new Parse.Object('WorkoutLog');
  for (const key of ['userId', 'userEmail', 'workoutIndex', 'workoutDataLoop', 'status',
    'platform', 'data']) {
    if (params[key] !== undefined && params[key] !== null) log.set(key, params[key]);
  }
  if (request.user) log.set('user', request.user);
  log.setACL(new Parse.ACL());
  await log.save(null, MASTER);
  return 'logged ' + log.id;
});

// ---------- triggers ----------

// Distance achievements (read by the app as UserAchievements rows): per type, the user's best
// time in seconds to swim the first laps of a workout that cover the distance.
const ACHIEVEMENT_TYPES = {
  0: [[4, '4lap'], [16, '16lap'], [40, '40lap']],
  1: [[100, '100yards'], [400, '400yards'], [1000, '1000yards']],
  2: [[100, '100meters'], [400, '400meters'], [1000, '1000meters']],
};

function lapLength(history) {
  if (num(history, 'dataDistanceUnit') === 0) return 1;
  const scaling = history.get('dataDistanceScaling');
  return (typeof scaling === 'number' ? scaling : 1)
    + num(history, 'dataDistanceScalingFrac') / DISTANCE_SCALING_FRAC;
}

async function refreshAchievements(user) {
  const histories = await new Parse.Query('UserHistory').equalTo('userId', user)
    .doesNotExist('deletedAt').findAll(MASTER);
  const laps = histories.length ? await new Parse.Query('UserHistoryLap')
    .containedIn('historyId', histories).findAll(MASTER) : [];
  const lapsByHistory = {};
  for (const lap of laps) {
    const id = lap.get('historyId') && lap.get('historyId').id;
    (lapsByHistory[id] = lapsByHistory[id] || []).push(lap);
  }

  const best = {};
  for (const history of histories) {
    const own = (lapsByHistory[history.id] || []).sort((a, b) => num(a, 'lapNo') - num(b, 'lapNo'));
    const length = lapLength(history);
    for (const [distance, type] of ACHIEVEMENT_TYPES[num(history, 'dataDistanceUnit')] || []) {
      const needed = Math.ceil(distance / length - 1e-9);
      if (needed < 1 || own.length < needed) continue;
      const time = own.slice(0, needed).reduce((sum, lap) => sum + num(lap, 'dataDuration'), 0);
      if (time > 0 && (!best[type] || time < best[type].time)) best[type] = { time, history };
    }
  }

  const stored = await new Parse.Query('UserAchievements').equalTo('userId', user).findAll(MASTER);
  const changes = [];
  for (const [type, { time, history }] of Object.entries(best)) {
    let row = stored.find((r) => r.get('achieType') === type);
    if (row && row.get('achieValue') === time && row.get('historyId').id === history.id) continue;
    if (!row) {
      row = new Parse.Object('UserAchievements');
      row.set('achieType', type);
      row.set('userId', user);
      const acl = new Parse.ACL();
      acl.setReadAccess(user.id, true);
      row.setACL(acl);
    }
    row.set('achieValue', time);
    row.set('historyId', Parse.Object.extend('UserHistory').createWithoutData(history.id));
    changes.push(row);
  }
  if (changes.length) await Parse.Object.saveAll(changes, MASTER);
  const stale = stored.filter((row) => !best[row.get('achieType')]);
  if (stale.length) await Parse.Object.destroyAll(stale, MASTER);
}

// The app's own query on UserAchievements first brings the rows up to date.
Parse.Cloud.beforeFind('UserAchievements', async (request) => {
  if (request.master || !request.user) return;
  await refreshAchievements(request.user);
});

// Two UserHistory rows are duplicates when one user's watch record comes twice: same start
// time, workout type and parameters, and the same laps, calories, duration, pulse and pace
// (the fields UserHistoryFunction.addHistoryData writes from one record).
const HISTORY_RECORD_KEYS = ['userId', 'workoutStartedAt', 'workoutType', 'workoutParamFirst',
  'workoutParamSecond', 'dataDistanceTotal', 'dataCalories', 'dataDuration', 'dataPulseAvg',
  'dataPaceAvg'];

Parse.Cloud.beforeSave('UserHistory', async (request) => {
  if (request.original) return;
  const history = request.object;
  const query = new Parse.Query('UserHistory').doesNotExist('deletedAt');
  for (const key of HISTORY_RECORD_KEYS) {
    const value = history.get(key);
    if (value === undefined || value === null) query.doesNotExist(key);
    else if (value instanceof Date) {
      // The watch's clock counts seconds: the phone adds its own milliseconds to the start time.
      const second = Math.floor(value.getTime() / 1000) * 1000;
      query.greaterThanOrEqualTo(key, new Date(second)).lessThan(key, new Date(second + 1000));
    } else query.equalTo(key, value);
  }
  if (await query.first(MASTER)) {
    throw new Parse.Error(Parse.Error.DUPLICATE_VALUE, 'Duplicate UserHistory object!');
  }
});

// Each new workout gets its points entry (read by the app when sharing a workout).
Parse.Cloud.afterSave('UserHistory', async (request) => {
  if (request.original) return;
  const history = request.object;
  const entry = new Parse.Object('UserLeaderboardHistory');
  entry.set('userId', history.get('userId'));
  entry.set('userHistoryId', Parse.Object.extend('UserHistory').createWithoutData(history.id));
  entry.set('workoutStartedAt', history.get('workoutStartedAt'));
  entry.set('delta', workoutPoints(history));
  const acl = new Parse.ACL();
  acl.setPublicReadAccess(true);
  entry.setACL(acl);
  await entry.save(null, MASTER);
});

// A watch is stored once: a new Device with a known serial is refused with the stored Device
// as JSON (the app then uses that one); the user saving it is given access to it.
Parse.Cloud.beforeSave('Device', async (request) => {
  if (request.original) return;
  const serial = request.object.get('serialNo');
  if (!serial) return;
  const existing = await new Parse.Query('Device').equalTo('serialNo', serial)
    .ascending('createdAt').first(MASTER);
  if (!existing) return;
  if (request.user) {
    const acl = existing.getACL() || new Parse.ACL();
    acl.setReadAccess(request.user.id, true);
    acl.setWriteAccess(request.user.id, true);
    existing.setACL(acl);
    await existing.save(null, MASTER);
  }
  throw new Parse.Error(Parse.Error.DUPLICATE_VALUE, JSON.stringify(existing.toJSON()));
});
