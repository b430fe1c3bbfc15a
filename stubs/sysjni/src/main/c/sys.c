/*
 * Stand-in for the native library behind com.zerog.ia.platform.Sys, which can't be had: the same
 * JNI entry points, answered from Linux. Lists are joined with \001, as Sys splits them.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <dirent.h>
#include <fnmatch.h>
#include <grp.h>
#include <limits.h>
#include <mntent.h>
#include <pwd.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/utsname.h>
#include <sys/wait.h>
#include <unistd.h>

typedef struct { char *s; size_t len, cap; int count; } buf;

static void put(buf *b, const char *s) {
    size_t n = strlen(s);
    if (b->len + n + 2 > b->cap) {
        b->cap = (b->len + n + 2) * 2;
        b->s = realloc(b->s, b->cap);
    }
    if (b->count++ > 0) b->s[b->len++] = '\001';
    memcpy(b->s + b->len, s, n + 1);
    b->len += n;
}

static jstring take(JNIEnv *env, buf *b) {
    jstring out = (*env)->NewStringUTF(env, b->s ? b->s : "");
    free(b->s);
    return out;
}

JNIEXPORT jboolean JNICALL Java_com_zerog_ia_platform_Sys_isRunningWow64(JNIEnv *env, jclass cls) {
    /* the counterpart here: a 32-bit process on a 64-bit kernel */
    struct utsname u;
    return sizeof(void *) == 4 && uname(&u) == 0 && strcmp(u.machine, "x86_64") == 0;
}

JNIEXPORT jstring JNICALL Java_com_zerog_ia_platform_Sys_getNativeArchitectureJNI(JNIEnv *env, jclass cls) {
    struct utsname u;
    const char *arch = "UNKNOWN";
    if (uname(&u) == 0) {
        if (strcmp(u.machine, "x86_64") == 0) arch = "AMD64";
        else if (strcmp(u.machine, "ia64") == 0) arch = "IA64";
        else if (u.machine[0] == 'i' && strcmp(u.machine + 2, "86") == 0) arch = "INTEL";
    }
    return (*env)->NewStringUTF(env, arch);
}

/* $var, else $HOME/fallback; then sub */
static void xdg(char *out, const char *var, const char *fallback, const char *sub) {
    const char *base = getenv(var), *home = getenv("HOME");
    if (base && *base) snprintf(out, PATH_MAX, "%s%s", base, sub);
    else snprintf(out, PATH_MAX, "%s/%s%s", home ? home : "", fallback, sub);
}

JNIEXPORT jstring JNICALL Java_com_zerog_ia_platform_Sys_getSpecialFolderJNI(JNIEnv *env, jclass cls, jint which) {
    char path[PATH_MAX];
    const char *tmp = getenv("TMPDIR"), *home = getenv("HOME");
    switch (which) {
    case 1952804208: /* temp */ snprintf(path, sizeof path, "%s", tmp && *tmp ? tmp : "/tmp"); break;
    case 1886545254: /* pref */ xdg(path, "XDG_CONFIG_HOME", ".config", ""); break;
    case 1684370283: /* desk */ snprintf(path, sizeof path, "%s/Desktop", home ? home : ""); break;
    case 1953657704: /* trsh */
    case 1701671028: /* empt */ xdg(path, "XDG_DATA_HOME", ".local/share", "/Trash"); break;
    case 1937011316: /* strt */ xdg(path, "XDG_CONFIG_HOME", ".config", "/autostart"); break;
    case 1718578804: /* font */ xdg(path, "XDG_DATA_HOME", ".local/share", "/fonts"); break;
    default: return NULL; /* no counterpart on this system */
    }
    return (*env)->NewStringUTF(env, path);
}

JNIEXPORT jstring JNICALL Java_com_zerog_ia_platform_Sys_find(JNIEnv *env, jclass cls, jstring jdir, jstring jfilter, jboolean dirs) {
    const char *d = (*env)->GetStringUTFChars(env, jdir, NULL);
    const char *filter = jfilter ? (*env)->GetStringUTFChars(env, jfilter, NULL) : "*";
    char *dir = strdup(d);
    size_t n = strlen(dir);
    struct dirent **list;
    int count, i;
    jstring out = NULL;
    /* Sys ends the folder with a backslash */
    while (n > 1 && (dir[n - 1] == '\\' || dir[n - 1] == '/')) dir[--n] = '\0';
    count = scandir(dir, &list, NULL, alphasort);
    if (count >= 0) {
        buf b = {0};
        for (i = 0; i < count; i++) {
            const char *name = list[i]->d_name;
            char path[PATH_MAX];
            struct stat st;
            snprintf(path, sizeof path, "%s/%s", dir, name);
            if (strcmp(name, ".") != 0 && strcmp(name, "..") != 0 && fnmatch(filter, name, 0) == 0
                    && stat(path, &st) == 0 && !S_ISDIR(st.st_mode) == !dirs)
                put(&b, name);
            free(list[i]);
        }
        free(list);
        out = take(env, &b);
    }
    free(dir);
    (*env)->ReleaseStringUTFChars(env, jdir, d);
    if (jfilter) (*env)->ReleaseStringUTFChars(env, jfilter, filter);
    return out;
}

JNIEXPORT jstring JNICALL Java_com_zerog_ia_platform_Sys_getAllHardDrivesJNI(JNIEnv *env, jclass cls) {
    /* the root, then every other mount point of a block device */
    buf b = {0};
    FILE *mounts = setmntent("/proc/mounts", "r");
    put(&b, "/");
    if (mounts) {
        struct mntent *e;
        while ((e = getmntent(mounts)) != NULL)
            if (strncmp(e->mnt_fsname, "/dev/", 5) == 0 && strcmp(e->mnt_dir, "/") != 0) put(&b, e->mnt_dir);
        endmntent(mounts);
    }
    return take(env, &b);
}

JNIEXPORT void JNICALL Java_com_zerog_ia_platform_Sys_startProcessJNI(JNIEnv *env, jclass cls, jstring jexe, jstring jargs,
        jstring juser, jboolean hidden) {
    /* hidden has no meaning here: no console window opens */
    const char *exe = (*env)->GetStringUTFChars(env, jexe, NULL);
    const char *args = (*env)->GetStringUTFChars(env, jargs, NULL);
    const char *user = juser ? (*env)->GetStringUTFChars(env, juser, NULL) : "";
    char *copy = strdup(args), *rest = copy, *token;
    char **argv = calloc(strlen(args) + 2, sizeof(char *));
    int argc = 0;
    struct passwd *pw = *user ? getpwnam(user) : NULL;
    argv[argc++] = (char *) exe;
    while ((token = strsep(&rest, "\001")) != NULL)
        if (*token) argv[argc++] = token;
    if (!*user || pw) {
        pid_t pid = fork();
        if (pid == 0) {
            /* the grandchild runs on alone, so that no child is left for the JVM to reap */
            if (fork() != 0) _exit(0);
            if (pw && (setgroups(1, &pw->pw_gid) != 0 || setgid(pw->pw_gid) != 0 || setuid(pw->pw_uid) != 0)) _exit(127);
            execv(exe, argv);
            _exit(127);
        }
        if (pid > 0) waitpid(pid, NULL, 0);
    }
    free(argv);
    free(copy);
    (*env)->ReleaseStringUTFChars(env, jexe, exe);
    (*env)->ReleaseStringUTFChars(env, jargs, args);
    if (juser) (*env)->ReleaseStringUTFChars(env, juser, user);
}
