/*
 * Stand-in for the native library FastarInterfaceJni and the Fastar database server behind it.
 * It is not the real library: it keeps measurement points and their values in the calling
 * process's memory, talks to no server and checks no password. The Maven build compiles it with
 * g++ into target/libFastarInterfaceJni.so, against the headers that javac -h writes for
 * jni.FastarInterfaceJni and jni.FastarHelperJni, so a signature slip fails the build.
 */
#include "com_garvabex_fastar_sdk_jni_FastarHelperJni.h"
#include "com_garvabex_fastar_sdk_jni_FastarInterfaceJni.h"

#include <cctype>
#include <chrono>
#include <cstdio>
#include <cstdlib>
#include <ctime>
#include <map>
#include <mutex>
#include <string>
#include <vector>

namespace {

// FastarHelper.ONE_MILLISECOND_IN_FASTAR_DATETIME: a Fastar date-time counts 100 ns units since 1970.
const jlong UNITS_PER_MILLISECOND = 10000;

const char* DATA_POINT_CLASS = "com/garvabex/fastar/sdk/FastarDataPoint";

struct Point {
	jlong pointId = 0;
	std::string pointName, description, dataSource, owner, lastModifyUser, lowLimit, highLimit;
	jint pointType = 0, pointClass = 0, exceptionTime = 0, maxCompressTime = 0;
	jboolean hasQuality = false, isArchived = false, isCompressed = false;
	jdouble compressOffset = 0, exceptionOffset = 0;
	jlong createTime = 0, lastModifyTime = 0;
	std::map<std::string, std::string> properties;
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

jobject callObjectMethod(JNIEnv* env, jobject object, const char* name, const char* signature, jobject argument = nullptr) {
	jclass type = env->GetObjectClass(object);
	jobject result = env->CallObjectMethod(object, env->GetMethodID(type, name, signature), argument);
	env->DeleteLocalRef(type);
	return result;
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
	jobjectArray rows = (jobjectArray) callObjectMethod(env, info, "getPropertyArray", "()[[Ljava/lang/String;");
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

// Reads "yyyy-MM-dd HH:mm:ss" with an optional ".zzz", in local time.
bool parseDateTime(const std::string& text, jlong& result) {
	int year, month, day, hour, minute, second, used = 0, millis = 0;
	if (std::sscanf(text.c_str(), "%4d-%2d-%2d %2d:%2d:%2d%n", &year, &month, &day, &hour, &minute, &second, &used) != 6)
		return fail("cannot read date-time \"" + text + "\": expected yyyy-MM-dd HH:mm:ss.zzz");
	const char* rest = text.c_str() + used;
	if (*rest == '.' && std::isdigit(rest[1]) && std::isdigit(rest[2]) && std::isdigit(rest[3]) && rest[4] == '\0')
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

// FastarInterfaceImpl hands in pointClass and hasQuality where the jni comment names pointId and
// createSubPoints; they are read as FastarInterface.createPoint documents them.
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
	point.createTime = point.lastModifyTime = nowInMilliseconds() * UNITS_PER_MILLISECOND;
	points[point.pointId] = point;
	return true;
}

JNIEXPORT jboolean JNICALL Java_com_garvabex_fastar_sdk_jni_FastarInterfaceJni_deletePoint(JNIEnv* env, jclass,
		jstring name) {
	std::lock_guard<std::mutex> guard(serverLock);
	if (!checkLogin())
		return false;
	Point* point = findPoint(toString(env, name));
	if (point == nullptr)
		return fail("no point named \"" + toString(env, name) + "\"");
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
		return fail("no point with id " + std::to_string(pointId));
	if (!checkName(name, pointId))
		return false;
	point->pointName = name;
	readSettableFields(env, info, *point);
	point->lastModifyUser = currentUser;
	point->lastModifyTime = nowInMilliseconds() * UNITS_PER_MILLISECOND;
	return true;
}

JNIEXPORT jboolean JNICALL
Java_com_garvabex_fastar_sdk_jni_FastarInterfaceJni_queryPoint__Ljava_lang_String_2Lcom_garvabex_fastar_sdk_FastarDataPoint_2(
		JNIEnv* env, jclass, jstring name, jobject info) {
	std::lock_guard<std::mutex> guard(serverLock);
	if (!checkLogin())
		return false;
	Point* point = findPoint(toString(env, name));
	if (point == nullptr)
		return fail("no point named \"" + toString(env, name) + "\"");
	writePoint(env, info, *point);
	return true;
}

JNIEXPORT jboolean JNICALL
Java_com_garvabex_fastar_sdk_jni_FastarInterfaceJni_queryPoint__JLcom_garvabex_fastar_sdk_FastarDataPoint_2(
		JNIEnv* env, jclass, jlong pointId, jobject info) {
	std::lock_guard<std::mutex> guard(serverLock);
	if (!checkLogin())
		return false;
	Point* point = findPoint(pointId);
	if (point == nullptr)
		return fail("no point with id " + std::to_string(pointId));
	writePoint(env, info, *point);
	return true;
}

// FastarInterfaceImpl hands in the name, dataSource and description patterns in that order, and
// its timeout as the jni comment's maxCount: at most that many points, all when it is negative.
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

} // extern "C"
