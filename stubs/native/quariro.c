/* Stand-in for libquariro, the native side of com.quariro.env. */
#include "asset_ref.h"

ASSET_REF_NATIVES(quariro)
