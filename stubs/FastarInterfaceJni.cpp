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
#include <cstdio>
#include <cstdlib>
#include <ctime>
#include <mutex>
#include <string>

namespace {

// FastarHelper.ONE_MILLISECOND_IN_FASTAR_DATETIME: a Fastar date-time counts 100 ns units since 1970.
const jlong UNITS_PER_MILLISECOND = 10000;

std::mutex serverLock; // one caller at a time, as a server serializes its requests
std::string lastError;

bool fail(const std::string& reason) {
	lastError = reason;
	return false;
}

jlong floorDiv(jlong a, jlong b) {
	jlong q = a / b;
	return (a % b != 0 && (a < 0) != (b < 0)) ? q - 1 : q;
}

std::string toString(JNIEnv* env, jstring s) {
	if (s == nullptr)
		return "";
	const char* chars = env->GetStringUTFChars(s, nullptr);
	std::string result(chars);
	env->ReleaseStringUTFChars(s, chars);
	return result;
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
