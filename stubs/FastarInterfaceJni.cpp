/*
 * Stand-in for the native library FastarInterfaceJni and the Fastar database server behind it.
 * It is not the real library: it keeps measurement points and their values in the calling
 * process's memory, talks to no server and checks no password. The Maven build compiles it with
 * g++ into target/libFastarInterfaceJni.so, against the headers that javac -h writes for
 * jni.FastarInterfaceJni and jni.FastarHelperJni, so a signature slip fails the build.
 */
#include "com_garvabex_fastar_sdk_jni_FastarHelperJni.h"
#include "com_garvabex_fastar_sdk_jni_FastarInterfaceJni.h"

#include <algorithm>
#include <cctype>
#include <chrono>
#include <cstdio>
#include <cstdlib>
#include <ctime>
#include <functional>
#include <map>
#include <mutex>
#include <string>
#include <vector>

namespace {

// FastarHelper.ONE_MILLISECOND_IN_FASTAR_DATETIME: a Fastar date-time counts 100 ns units since 1970.
const jlong UNITS_PER_MILLISECOND = 10000;

const char* DATA_POINT_CLASS = "com/garvabex/fastar/sdk/FastarDataPoint";
const char* DATA_VALUE_CLASS = "com/garvabex/fastar/sdk/FastarDataValue";
const char* VALUE_SET_CLASS = "com/garvabex/fastar/sdk/FastarValueSet";
const char* VALUE_ARRAY_SIGNATURE = "[Lcom/garvabex/fastar/sdk/FastarDataValue;";
const jint POINT_TYPE_FLOAT32 = 8; // FastarPointType.POINT_TYPE_FLOAT32
const jint POINT_TYPE_FLOAT64 = 9; // FastarPointType.POINT_TYPE_FLOAT64

// The fields of a FastarDataValue.
struct Value {
	jlong time = 0;
	jint pointType = 0;
	jlong longValue = 0;
	jdouble doubleValue = 0;
	jint quality = 0;
	jboolean hasQuality = false;
};

typedef std::map<jlong, Value> History; // by time

struct Point {
	jlong pointId = 0;
	std::string pointName, description, dataSource, owner, lastModifyUser, lowLimit, highLimit;
	jint pointType = 0, pointClass = 0, exceptionTime = 0, maxCompressTime = 0;
	jboolean hasQuality = false, isArchived = false, isCompressed = false;
	jdouble compressOffset = 0, exceptionOffset = 0;
	jlong createTime = 0, lastModifyTime = 0;
	std::map<std::string, std::string> properties;
	History values;
};

std::mutex serverLock; // one caller at a time, as a server serializes its requests
std::string lastError;
bool initialized = false;
bool loggedIn = false;
std::string currentUser;
jlong nextPointId = 1;
std::map<jlong, Point> points; // by id

bool fail(const std::string& reason) {
	lastError = reason;
	return false;
}

jlong floorDiv(jlong a, jlong b) {
	jlong q = a / b;
	return (a % b != 0 && (a < 0) != (b < 0)) ? q - 1 : q;
}

jlong nowInMilliseconds() {
	using namespace std::chrono;
	return duration_cast<milliseconds>(system_clock::now().time_since_epoch()).count();
}

jlong nowInFastarDateTime() {
	return nowInMilliseconds() * UNITS_PER_MILLISECOND;
}

bool checkLogin() {
	return loggedIn || fail("not logged in");
}

std::string toString(JNIEnv* env, jstring s) {
	if (s == nullptr)
		return "";
	const char* chars = env->GetStringUTFChars(s, nullptr);
	std::string result(chars);
	env->ReleaseStringUTFChars(s, chars);
	return result;
}

jfieldID field(JNIEnv* env, jobject object, const char* name, const char* signature) {
	jclass type = env->GetObjectClass(object);
	jfieldID id = env->GetFieldID(type, name, signature);
	env->DeleteLocalRef(type);
	return id;
}

// Field access by name, through JNI: the native layer also writes the fields that have no setter.
void get(JNIEnv* env, jobject o, const char* name, jlong& v) { v = env->GetLongField(o, field(env, o, name, "J")); }
void get(JNIEnv* env, jobject o, const char* name, jint& v) { v = env->GetIntField(o, field(env, o, name, "I")); }
void get(JNIEnv* env, jobject o, const char* name, jdouble& v) { v = env->GetDoubleField(o, field(env, o, name, "D")); }
void get(JNIEnv* env, jobject o, const char* name, jboolean& v) { v = env->GetBooleanField(o, field(env, o, name, "Z")); }
void get(JNIEnv* env, jobject o, const char* name, std::string& v) {
	jstring s = (jstring) env->GetObjectField(o, field(env, o, name, "Ljava/lang/String;"));
	v = toString(env, s);
	env->DeleteLocalRef(s);
}
void set(JNIEnv* env, jobject o, const char* name, jlong v) { env->SetLongField(o, field(env, o, name, "J"), v); }
void set(JNIEnv* env, jobject o, const char* name, jint v) { env->SetIntField(o, field(env, o, name, "I"), v); }
void set(JNIEnv* env, jobject o, const char* name, jdouble v) { env->SetDoubleField(o, field(env, o, name, "D"), v); }
void set(JNIEnv* env, jobject o, const char* name, jboolean v) { env->SetBooleanField(o, field(env, o, name, "Z"), v); }
void set(JNIEnv* env, jobject o, const char* name, const std::string& v) {
	jstring s = env->NewStringUTF(v.c_str());
	env->SetObjectField(o, field(env, o, name, "Ljava/lang/String;"), s);
	env->DeleteLocalRef(s);
}

// Takes the fields of a FastarDataPoint that have a setter, but the name; properties only when not null.
void readSettableFields(JNIEnv* env, jobject info, Point& point) {
	get(env, info, "description", point.description);
	get(env, info, "dataSource", point.dataSource);
	get(env, info, "isArchived", point.isArchived);
	get(env, info, "isCompressed", point.isCompressed);
	get(env, info, "compressOffset", point.compressOffset);
	get(env, info, "maxCompressTime", point.maxCompressTime);
	get(env, info, "lowLimit", point.lowLimit);
	get(env, info, "highLimit", point.highLimit);
	get(env, info, "exceptionOffset", point.exceptionOffset);
	get(env, info, "exceptionTime", point.exceptionTime);
	jobject properties = env->GetObjectField(info, field(env, info, "properties", "Ljava/util/Map;"));
	if (properties == nullptr)
		return;
	env->DeleteLocalRef(properties);
	jclass type = env->GetObjectClass(info);
	jobjectArray rows = (jobjectArray) env->CallObjectMethod(info, env->GetMethodID(type, "getPropertyArray", "()[[Ljava/lang/String;"));
	env->DeleteLocalRef(type);
	point.properties.clear();
	for (jsize i = 0; i < env->GetArrayLength(rows); ++i) {
		jobjectArray row = (jobjectArray) env->GetObjectArrayElement(rows, i);
		jstring key = (jstring) env->GetObjectArrayElement(row, 0);
		jstring value = (jstring) env->GetObjectArrayElement(row, 1);
		point.properties[toString(env, key)] = toString(env, value);
		env->DeleteLocalRef(key);
		env->DeleteLocalRef(value);
		env->DeleteLocalRef(row);
	}
	env->DeleteLocalRef(rows);
}

void writePoint(JNIEnv* env, jobject info, const Point& point) {
	set(env, info, "pointId", point.pointId);
	set(env, info, "pointName", point.pointName);
	set(env, info, "description", point.description);
	set(env, info, "pointType", point.pointType);
	set(env, info, "pointClass", point.pointClass);
	set(env, info, "hasQuality", point.hasQuality);
	set(env, info, "dataSource", point.dataSource);
	set(env, info, "createTime", point.createTime);
	set(env, info, "owner", point.owner);
	set(env, info, "lastModifyUser", point.lastModifyUser);
	set(env, info, "lastModifyTime", point.lastModifyTime);
	set(env, info, "isArchived", point.isArchived);
	set(env, info, "isCompressed", point.isCompressed);
	set(env, info, "compressOffset", point.compressOffset);
	set(env, info, "maxCompressTime", point.maxCompressTime);
	set(env, info, "lowLimit", point.lowLimit);
	set(env, info, "highLimit", point.highLimit);
	set(env, info, "exceptionOffset", point.exceptionOffset);
	set(env, info, "exceptionTime", point.exceptionTime);
	jclass stringType = env->FindClass("java/lang/String");
	jclass rowType = env->FindClass("[Ljava/lang/String;");
	jobjectArray rows = env->NewObjectArray((jsize) point.properties.size(), rowType, nullptr);
	jsize i = 0;
	for (const auto& property : point.properties) {
		jobjectArray row = env->NewObjectArray(2, stringType, nullptr);
		env->SetObjectArrayElement(row, 0, env->NewStringUTF(property.first.c_str()));
		env->SetObjectArrayElement(row, 1, env->NewStringUTF(property.second.c_str()));
		env->SetObjectArrayElement(rows, i++, row);
		env->DeleteLocalRef(row);
	}
	jclass type = env->GetObjectClass(info);
	env->CallVoidMethod(info, env->GetMethodID(type, "setPropertyArray", "([[Ljava/lang/String;)V"), rows);
	env->DeleteLocalRef(type);
	env->DeleteLocalRef(rows);
	env->DeleteLocalRef(rowType);
	env->DeleteLocalRef(stringType);
}

Point* findPoint(const std::string& name) {
	for (auto& entry : points)
		if (entry.second.pointName == name)
			return &entry.second;
	return nullptr;
}

Point* findPoint(jlong pointId) {
	auto found = points.find(pointId);
	return found == points.end() ? nullptr : &found->second;
}

bool unknown(jlong pointId) {
	return fail("no point with id " + std::to_string(pointId));
}

bool unknown(const std::string& name) {
	return fail("no point named \"" + name + "\"");
}

// Fills info with the point of that name or id.
template <typename Key> bool queryPoint(JNIEnv* env, const Key& key, jobject info) {
	if (!checkLogin())
		return false;
	Point* point = findPoint(key);
	if (point == nullptr)
		return unknown(key);
	writePoint(env, info, *point);
	return true;
}

// A point name must be given and not be another point's.
bool checkName(const std::string& name, jlong pointId) {
	if (name.empty())
		return fail("point name is empty");
	Point* other = findPoint(name);
	return other == nullptr || other->pointId == pointId || fail("point name \"" + name + "\" is already used");
}

// '*' matches any run, '?' one character (a UTF-16 unit, as Java counts them); empty matches all.
bool matches(const std::string& pattern, const std::string& text) {
	if (pattern.empty())
		return true;
	const char* p = pattern.c_str();
	const char* s = text.c_str();
	const char* star = nullptr;
	const char* resume = nullptr;
	while (*s != '\0') {
		if (*p == '*') {
			star = p++;
			resume = s;
		} else if (*p == '?') {
			++p;
			do
				++s;
			while ((*s & 0xC0) == 0x80); // the rest of a multi-byte character
		} else if (*p == *s) {
			++p;
			++s;
		} else if (star != nullptr) {
			p = star + 1;
			s = ++resume;
		} else {
			return false;
		}
	}
	while (*p == '*')
		++p;
	return *p == '\0';
}

bool readValues(JNIEnv* env, jobjectArray array, std::vector<Value>& values) {
	if (array == nullptr)
		return fail("value array is null");
	for (jsize i = 0; i < env->GetArrayLength(array); ++i) {
		jobject object = env->GetObjectArrayElement(array, i);
		if (object == nullptr)
			return fail("value " + std::to_string(i) + " is null");
		Value value;
		get(env, object, "time", value.time);
		get(env, object, "pointType", value.pointType);
		get(env, object, "longValue", value.longValue);
		get(env, object, "doubleValue", value.doubleValue);
		get(env, object, "quality", value.quality);
		get(env, object, "hasQuality", value.hasQuality);
		values.push_back(value);
		env->DeleteLocalRef(object);
	}
	return true;
}

typedef std::vector<std::pair<Point*, std::vector<Value>>> Batch;

// A value written at a time that the point already has replaces the one there.
bool store(const Batch& batch) {
	for (const auto& item : batch)
		for (const Value& value : item.second)
			item.first->values[value.time] = value;
	return true;
}

// Both FastarValueSet and FastarNameValueSet hold their values in "values"; nothing is stored
// unless every set names a known point and holds an array.
bool insertSets(JNIEnv* env, jobjectArray sets, bool byName) {
	if (!checkLogin())
		return false;
	if (sets == nullptr)
		return fail("value set array is null");
	Batch batch;
	for (jsize i = 0; i < env->GetArrayLength(sets); ++i) {
		jobject set = env->GetObjectArrayElement(sets, i);
		if (set == nullptr)
			return fail("value set " + std::to_string(i) + " is null");
		jlong pointId = 0;
		std::string name;
		if (byName)
			get(env, set, "pointName", name);
		else
			get(env, set, "pointId", pointId);
		Point* point = byName ? findPoint(name) : findPoint(pointId);
		if (point == nullptr)
			return byName ? unknown(name) : unknown(pointId);
		jobjectArray values = (jobjectArray) env->GetObjectField(set, field(env, set, "values", VALUE_ARRAY_SIGNATURE));
		batch.emplace_back(point, std::vector<Value>());
		if (!readValues(env, values, batch.back().second))
			return false;
		env->DeleteLocalRef(values);
		env->DeleteLocalRef(set);
	}
	return store(batch);
}

// As FastarDataValue.getDoubleValue reads a value.
jdouble asDouble(const Value& value) {
	if (value.pointType >= 1 && value.pointType <= 7) // datetime, date, time and the integer types
		return (jdouble) value.longValue;
	if (value.pointType == POINT_TYPE_FLOAT32 || value.pointType == POINT_TYPE_FLOAT64)
		return value.doubleValue;
	return 0;
}

// The stored values with start <= time <= end, oldest first.
std::vector<Value> within(const History& history, jlong start, jlong end) {
	std::vector<Value> result;
	for (auto it = history.lower_bound(start); it != history.end() && it->first <= end; ++it)
		result.push_back(it->second);
	return result;
}

// The value in effect at a time, the latest stored at or before it, carrying that time.
std::vector<Value> inEffect(const History& history, jlong time) {
	auto after = history.upper_bound(time);
	if (after == history.begin())
		return {};
	Value value = std::prev(after)->second;
	value.time = time;
	return {value};
}

std::vector<Value> extreme(const History& history, jlong start, jlong end, bool highest) {
	std::vector<Value> values = within(history, start, end);
	auto byNumber = [](const Value& a, const Value& b) { return asDouble(a) < asDouble(b); };
	if (values.empty())
		return values;
	return {highest ? *std::max_element(values.begin(), values.end(), byNumber)
			: *std::min_element(values.begin(), values.end(), byNumber)};
}

typedef std::function<std::vector<Value>(const History&)> Pick;

// One FastarValueSet per asked id, in the asked order, holding what pick takes from the point's
// values, at most maxCount of them when it is not negative. An unknown id fails the whole call.
jobjectArray answer(JNIEnv* env, jlongArray pointIds, jint maxCount, const Pick& pick) {
	if (!checkLogin())
		return nullptr;
	if (pointIds == nullptr) {
		fail("point id array is null");
		return nullptr;
	}
	std::vector<jlong> ids(env->GetArrayLength(pointIds));
	env->GetLongArrayRegion(pointIds, 0, (jsize) ids.size(), ids.data());
	std::vector<const Point*> found;
	for (jlong pointId : ids) {
		found.push_back(findPoint(pointId));
		if (found.back() == nullptr) {
			unknown(pointId);
			return nullptr;
		}
	}
	jclass setType = env->FindClass(VALUE_SET_CLASS);
	jclass valueType = env->FindClass(DATA_VALUE_CLASS);
	jmethodID setConstructor = env->GetMethodID(setType, "<init>", "(JI[Lcom/garvabex/fastar/sdk/FastarDataValue;)V");
	jmethodID valueConstructor = env->GetMethodID(valueType, "<init>", "()V");
	jobjectArray result = env->NewObjectArray((jsize) found.size(), setType, nullptr);
	for (size_t i = 0; i < found.size(); ++i) {
		std::vector<Value> values = pick(found[i]->values);
		if (maxCount >= 0 && values.size() > (size_t) maxCount)
			values.resize(maxCount);
		jobjectArray array = env->NewObjectArray((jsize) values.size(), valueType, nullptr);
		for (size_t j = 0; j < values.size(); ++j) {
			jobject object = env->NewObject(valueType, valueConstructor);
			set(env, object, "time", values[j].time);
			set(env, object, "pointType", values[j].pointType);
			set(env, object, "longValue", values[j].longValue);
			set(env, object, "doubleValue", values[j].doubleValue);
			set(env, object, "quality", values[j].quality);
			set(env, object, "hasQuality", values[j].hasQuality);
			env->SetObjectArrayElement(array, (jsize) j, object);
			env->DeleteLocalRef(object);
		}
		jobject valueSet = env->NewObject(setType, setConstructor, found[i]->pointId, found[i]->pointType, array);
		env->SetObjectArrayElement(result, (jsize) i, valueSet);
		env->DeleteLocalRef(valueSet);
		env->DeleteLocalRef(array);
	}
	env->DeleteLocalRef(setType);
	env->DeleteLocalRef(valueType);
	return result;
}

// Reads "yyyy-MM-dd HH:mm:ss" with an optional ".zzz", in local time.
bool parseDateTime(const std::string& text, jlong& result) {
	int year, month, day, hour, minute, second, used = 0, millis = 0;
	if (std::sscanf(text.c_str(), "%4d-%2d-%2d %2d:%2d:%2d%n", &year, &month, &day, &hour, &minute, &second, &used) != 6)
		return fail("cannot read date-time \"" + text + "\": expected yyyy-MM-dd HH:mm:ss.zzz");
	const char* rest = text.c_str() + used;
	if (*rest == '.' && std::isdigit((unsigned char) rest[1]) && std::isdigit((unsigned char) rest[2])
			&& std::isdigit((unsigned char) rest[3]) && rest[4] == '\0')
		millis = std::atoi(rest + 1);
	else if (*rest != '\0')
		return fail("cannot read date-time \"" + text + "\": unexpected \"" + rest + "\"");
	std::tm tm{};
	tm.tm_year = year - 1900;
	tm.tm_mon = month - 1;
	tm.tm_mday = day;
	tm.tm_hour = hour;
	tm.tm_min = minute;
	tm.tm_sec = second;
	tm.tm_isdst = -1;
	std::time_t seconds = std::mktime(&tm);
	// mktime moves fields that are out of range, such as 2026-02-30, into range.
	if (tm.tm_year != year - 1900 || tm.tm_mon != month - 1 || tm.tm_mday != day
			|| tm.tm_hour != hour || tm.tm_min != minute || tm.tm_sec != second)
		return fail("no such local date-time: \"" + text + "\"");
	result = ((jlong) seconds * 1000 + millis) * UNITS_PER_MILLISECOND;
	return true;
}

std::string formatDateTime(jlong value) {
	jlong millis = floorDiv(value, UNITS_PER_MILLISECOND);
	std::time_t seconds = floorDiv(millis, 1000);
	std::tm tm{};
	localtime_r(&seconds, &tm);
	char text[64];
	std::snprintf(text, sizeof text, "%04d-%02d-%02d %02d:%02d:%02d.%03d", tm.tm_year + 1900, tm.tm_mon + 1,
			tm.tm_mday, tm.tm_hour, tm.tm_min, tm.tm_sec, (int) (millis - (jlong) seconds * 1000));
	return text;
}

} // namespace

extern "C" {

JNIEXPORT jstring JNICALL Java_com_garvabex_fastar_sdk_jni_FastarInterfaceJni_getLastErrorMsg(JNIEnv* env, jclass) {
	std::lock_guard<std::mutex> guard(serverLock);
	return env->NewStringUTF(lastError.c_str());
}

JNIEXPORT jboolean JNICALL Java_com_garvabex_fastar_sdk_jni_FastarInterfaceJni_init(JNIEnv*, jclass) {
	std::lock_guard<std::mutex> guard(serverLock);
	initialized = true;
	return true;
}

// Stands in for the server's sign-in: any password is taken, and no server is called.
JNIEXPORT jboolean JNICALL Java_com_garvabex_fastar_sdk_jni_FastarInterfaceJni_login(JNIEnv* env, jclass,
		jstring, jint, jstring userName, jstring) {
	std::lock_guard<std::mutex> guard(serverLock);
	if (!initialized)
		return fail("init() has not been called");
	std::string name = toString(env, userName);
	if (name.empty())
		return fail("user name is empty");
	loggedIn = true;
	currentUser = name;
	return true;
}

JNIEXPORT void JNICALL Java_com_garvabex_fastar_sdk_jni_FastarInterfaceJni_logout(JNIEnv*, jclass) {
	std::lock_guard<std::mutex> guard(serverLock);
	loggedIn = false;
	currentUser.clear();
}

JNIEXPORT jboolean JNICALL Java_com_garvabex_fastar_sdk_jni_FastarInterfaceJni_isLogin(JNIEnv*, jclass) {
	std::lock_guard<std::mutex> guard(serverLock);
	return loggedIn;
}

JNIEXPORT jlong JNICALL Java_com_garvabex_fastar_sdk_jni_FastarInterfaceJni_getServerTime(JNIEnv*, jclass) {
	return nowInMilliseconds();
}

JNIEXPORT jstring JNICALL Java_com_garvabex_fastar_sdk_jni_FastarInterfaceJni_getCurrentUserName(JNIEnv* env,
		jclass) {
	std::lock_guard<std::mutex> guard(serverLock);
	return env->NewStringUTF(currentUser.c_str());
}

JNIEXPORT jboolean JNICALL Java_com_garvabex_fastar_sdk_jni_FastarInterfaceJni_createPoint(JNIEnv* env, jclass,
		jstring name, jlong typeId, jlong pointClass, jboolean hasQuality, jobject defaultPointInfo) {
	std::lock_guard<std::mutex> guard(serverLock);
	Point point;
	point.pointName = toString(env, name);
	if (!checkLogin() || !checkName(point.pointName, 0))
		return false;
	point.pointId = nextPointId++;
	point.pointType = (jint) typeId;
	point.pointClass = (jint) pointClass;
	point.hasQuality = hasQuality;
	if (defaultPointInfo != nullptr)
		readSettableFields(env, defaultPointInfo, point);
	point.owner = point.lastModifyUser = currentUser;
	point.createTime = point.lastModifyTime = nowInFastarDateTime();
	points[point.pointId] = point;
	return true;
}

JNIEXPORT jboolean JNICALL Java_com_garvabex_fastar_sdk_jni_FastarInterfaceJni_deletePoint(JNIEnv* env, jclass,
		jstring name) {
	std::lock_guard<std::mutex> guard(serverLock);
	if (!checkLogin())
		return false;
	std::string pointName = toString(env, name);
	Point* point = findPoint(pointName);
	if (point == nullptr)
		return unknown(pointName);
	points.erase(point->pointId);
	return true;
}

JNIEXPORT jboolean JNICALL Java_com_garvabex_fastar_sdk_jni_FastarInterfaceJni_updatePoint(JNIEnv* env, jclass,
		jobject info) {
	std::lock_guard<std::mutex> guard(serverLock);
	if (!checkLogin())
		return false;
	if (info == nullptr)
		return fail("point info is null");
	jlong pointId;
	std::string name;
	get(env, info, "pointId", pointId);
	get(env, info, "pointName", name);
	Point* point = findPoint(pointId);
	if (point == nullptr)
		return unknown(pointId);
	if (!checkName(name, pointId))
		return false;
	point->pointName = name;
	readSettableFields(env, info, *point);
	point->lastModifyUser = currentUser;
	point->lastModifyTime = nowInFastarDateTime();
	return true;
}

JNIEXPORT jboolean JNICALL
Java_com_garvabex_fastar_sdk_jni_FastarInterfaceJni_queryPoint__Ljava_lang_String_2Lcom_garvabex_fastar_sdk_FastarDataPoint_2(
		JNIEnv* env, jclass, jstring name, jobject info) {
	std::lock_guard<std::mutex> guard(serverLock);
	return queryPoint(env, toString(env, name), info);
}

JNIEXPORT jboolean JNICALL
Java_com_garvabex_fastar_sdk_jni_FastarInterfaceJni_queryPoint__JLcom_garvabex_fastar_sdk_FastarDataPoint_2(
		JNIEnv* env, jclass, jlong pointId, jobject info) {
	std::lock_guard<std::mutex> guard(serverLock);
	return queryPoint(env, pointId, info);
}

// FastarInterfaceImpl hands in its timeout as the jni comment's maxCount: at most that many points,
// all when it is negative.
JNIEXPORT jobjectArray JNICALL Java_com_garvabex_fastar_sdk_jni_FastarInterfaceJni_queryPointInfo(JNIEnv* env,
		jclass, jstring namePattern, jstring dataSourcePattern, jstring descriptionPattern, jint maxCount) {
	std::lock_guard<std::mutex> guard(serverLock);
	if (!checkLogin())
		return nullptr;
	std::string name = toString(env, namePattern), dataSource = toString(env, dataSourcePattern),
			description = toString(env, descriptionPattern);
	std::vector<const Point*> found;
	for (const auto& entry : points) {
		const Point& point = entry.second;
		if ((maxCount < 0 || (jint) found.size() < maxCount) && matches(name, point.pointName)
				&& matches(dataSource, point.dataSource) && matches(description, point.description))
			found.push_back(&point);
	}
	jclass type = env->FindClass(DATA_POINT_CLASS);
	jmethodID constructor = env->GetMethodID(type, "<init>", "()V");
	jobjectArray result = env->NewObjectArray((jsize) found.size(), type, nullptr);
	for (size_t i = 0; i < found.size(); ++i) {
		jobject info = env->NewObject(type, constructor);
		writePoint(env, info, *found[i]);
		env->SetObjectArrayElement(result, (jsize) i, info);
		env->DeleteLocalRef(info);
	}
	env->DeleteLocalRef(type);
	return result;
}

JNIEXPORT jlong JNICALL Java_com_garvabex_fastar_sdk_jni_FastarHelperJni_StringToFastarDateTime(JNIEnv* env,
		jclass, jstring time) {
	std::lock_guard<std::mutex> guard(serverLock);
	jlong result = 0;
	if (time == nullptr)
		fail("date-time string is null");
	else if (!parseDateTime(toString(env, time), result))
		result = 0;
	return result;
}

JNIEXPORT jstring JNICALL Java_com_garvabex_fastar_sdk_jni_FastarHelperJni_FastarDateTimeToString(JNIEnv* env,
		jclass, jlong timevalue) {
	return env->NewStringUTF(formatDateTime(timevalue).c_str());
}

JNIEXPORT jlong JNICALL Java_com_garvabex_fastar_sdk_jni_FastarHelperJni_MSecsSinceEpochToFastarDateTime(JNIEnv*,
		jclass, jlong mSecsSinceEpoch) {
	return mSecsSinceEpoch * UNITS_PER_MILLISECOND;
}

JNIEXPORT jlong JNICALL Java_com_garvabex_fastar_sdk_jni_FastarHelperJni_FastarDateTimeToMSecsSinceEpoch(JNIEnv*,
		jclass, jlong datetime) {
	return floorDiv(datetime, UNITS_PER_MILLISECOND);
}

JNIEXPORT jboolean JNICALL Java_com_garvabex_fastar_sdk_jni_FastarInterfaceJni_insertValues__J_3Lcom_garvabex_fastar_sdk_FastarDataValue_2(
		JNIEnv* env, jclass, jlong pointId, jobjectArray datas) {
	std::lock_guard<std::mutex> guard(serverLock);
	if (!checkLogin())
		return false;
	Point* point = findPoint(pointId);
	if (point == nullptr)
		return unknown(pointId);
	Batch batch(1, {point, {}});
	return readValues(env, datas, batch[0].second) && store(batch);
}

JNIEXPORT jboolean JNICALL Java_com_garvabex_fastar_sdk_jni_FastarInterfaceJni_insertValues___3Lcom_garvabex_fastar_sdk_FastarValueSet_2(
		JNIEnv* env, jclass, jobjectArray valueSet) {
	std::lock_guard<std::mutex> guard(serverLock);
	return insertSets(env, valueSet, false);
}

JNIEXPORT jboolean JNICALL Java_com_garvabex_fastar_sdk_jni_FastarInterfaceJni_insertValues___3Lcom_garvabex_fastar_sdk_FastarNameValueSet_2(
		JNIEnv* env, jclass, jobjectArray nameValues) {
	std::lock_guard<std::mutex> guard(serverLock);
	return insertSets(env, nameValues, true);
}

JNIEXPORT jboolean JNICALL Java_com_garvabex_fastar_sdk_jni_FastarInterfaceJni_deleteValue(JNIEnv*, jclass,
		jlong pointid, jlong startTime, jlong endTime) {
	std::lock_guard<std::mutex> guard(serverLock);
	if (!checkLogin())
		return false;
	Point* point = findPoint(pointid);
	if (point == nullptr)
		return unknown(pointid);
	if (endTime <= startTime)
		return fail("endTime must be after startTime");
	point->values.erase(point->values.lower_bound(startTime), point->values.upper_bound(endTime));
	return true;
}

JNIEXPORT jobjectArray JNICALL Java_com_garvabex_fastar_sdk_jni_FastarInterfaceJni_queryOriginalHistrory(JNIEnv* env,
		jclass, jlongArray pointIds, jlong startTime, jlong endTime, jint maxCount) {
	std::lock_guard<std::mutex> guard(serverLock);
	return answer(env, pointIds, maxCount, [=](const History& history) { return within(history, startTime, endTime); });
}

// The flags select point kinds that this stand-in does not keep: every point is taken.
JNIEXPORT jobjectArray JNICALL Java_com_garvabex_fastar_sdk_jni_FastarInterfaceJni_querySnapshot(JNIEnv* env,
		jclass, jlongArray pointIds, jint) {
	std::lock_guard<std::mutex> guard(serverLock);
	return answer(env, pointIds, -1, [](const History& history) {
		return history.empty() ? std::vector<Value>() : std::vector<Value>{history.rbegin()->second};
	});
}

// interval is the sampling interval, as FastarInterface documents it: a sample at startTime,
// startTime + interval, ... up to endTime.
JNIEXPORT jobjectArray JNICALL Java_com_garvabex_fastar_sdk_jni_FastarInterfaceJni_querySamplingValues(JNIEnv* env,
		jclass, jlongArray pointIds, jlong startTime, jlong endTime, jlong interval, jint maxCount) {
	std::lock_guard<std::mutex> guard(serverLock);
	if (interval <= 0) {
		fail("sampling interval must be positive");
		return nullptr;
	}
	return answer(env, pointIds, maxCount, [=](const History& history) {
		std::vector<Value> samples;
		for (jlong time = startTime; time <= endTime && (maxCount < 0 || samples.size() < (size_t) maxCount); time += interval)
			for (const Value& value : inEffect(history, time))
				samples.push_back(value);
		return samples;
	});
}

JNIEXPORT jobjectArray JNICALL Java_com_garvabex_fastar_sdk_jni_FastarInterfaceJni_queryHistrorySection___3JJI(
		JNIEnv* env, jclass, jlongArray pointIds, jlong time, jint maxCount) {
	std::lock_guard<std::mutex> guard(serverLock);
	return answer(env, pointIds, maxCount, [=](const History& history) { return inEffect(history, time); });
}

// Each point's latest value stored within [startTime, endTime], as stored.
JNIEXPORT jobjectArray JNICALL Java_com_garvabex_fastar_sdk_jni_FastarInterfaceJni_queryHistrorySection___3JJJI(
		JNIEnv* env, jclass, jlongArray pointIds, jlong startTime, jlong endTime, jint maxCount) {
	std::lock_guard<std::mutex> guard(serverLock);
	return answer(env, pointIds, maxCount, [=](const History& history) {
		std::vector<Value> values = within(history, startTime, endTime);
		if (values.size() > 1)
			values.erase(values.begin(), values.end() - 1);
		return values;
	});
}

JNIEXPORT jobjectArray JNICALL Java_com_garvabex_fastar_sdk_jni_FastarInterfaceJni_queryMax(JNIEnv* env, jclass,
		jlongArray pointIds, jlong startTime, jlong endTime, jint maxCount) {
	std::lock_guard<std::mutex> guard(serverLock);
	return answer(env, pointIds, maxCount, [=](const History& history) { return extreme(history, startTime, endTime, true); });
}

JNIEXPORT jobjectArray JNICALL Java_com_garvabex_fastar_sdk_jni_FastarInterfaceJni_queryMin(JNIEnv* env, jclass,
		jlongArray pointIds, jlong startTime, jlong endTime, jint maxCount) {
	std::lock_guard<std::mutex> guard(serverLock);
	return answer(env, pointIds, maxCount, [=](const History& history) { return extreme(history, startTime, endTime, false); });
}

// A FLOAT64 value, the mean of the values in [startTime, endTime], carrying startTime.
JNIEXPORT jobjectArray JNICALL Java_com_garvabex_fastar_sdk_jni_FastarInterfaceJni_queryAverage(JNIEnv* env,
		jclass, jlongArray pointIds, jlong startTime, jlong endTime, jint maxCount) {
	std::lock_guard<std::mutex> guard(serverLock);
	return answer(env, pointIds, maxCount, [=](const History& history) {
		std::vector<Value> values = within(history, startTime, endTime);
		if (values.empty())
			return values;
		Value mean;
		mean.time = startTime;
		mean.pointType = POINT_TYPE_FLOAT64;
		for (const Value& value : values)
			mean.doubleValue += asDouble(value);
		mean.doubleValue /= values.size();
		return std::vector<Value>{mean};
	});
}

} // extern "C"
