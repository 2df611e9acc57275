/*
 * Stand-in for the app's native library "lordanix" (loaded by common/PatchTools), which is not
 * part of the first commit. Its one JNI function merges a bsdiff patch into an old APK by running
 * Debian's bspatch (package bsdiff): bspatch <old> <new> <patch>.
 * Returns 0 when bspatch succeeds, -1 otherwise.
 */
#include <jni.h>
#include <spawn.h>
#include <sys/types.h>
#include <sys/wait.h>
#include <errno.h>

extern char **environ;

JNIEXPORT jint JNICALL
Java_com_lordanix_surfnewsfortv_common_PatchTools_applay_1patch(JNIEnv *env, jclass cls,
		jstring oldPath, jstring newPath, jstring patchPath)
{
	const char *oldp, *newp, *patchp;
	pid_t pid;
	int status = -1, rc;

	if (oldPath == NULL || newPath == NULL || patchPath == NULL)
		return -1;
	oldp = (*env)->GetStringUTFChars(env, oldPath, NULL);
	newp = (*env)->GetStringUTFChars(env, newPath, NULL);
	patchp = (*env)->GetStringUTFChars(env, patchPath, NULL);
	if (oldp && newp && patchp) {
		char *argv[] = { "bspatch", (char *) oldp, (char *) newp, (char *) patchp, NULL };
		rc = posix_spawn(&pid, "/usr/bin/bspatch", NULL, NULL, argv, environ);
		if (rc == 0) {
			while (waitpid(pid, &status, 0) < 0 && errno == EINTR)
				;
		}
	}
	if (oldp)
		(*env)->ReleaseStringUTFChars(env, oldPath, oldp);
	if (newp)
		(*env)->ReleaseStringUTFChars(env, newPath, newp);
	if (patchp)
		(*env)->ReleaseStringUTFChars(env, patchPath, patchp);
	return (status != -1 && WIFEXITED(status) && WEXITSTATUS(status) == 0) ? 0 : -1;
}
