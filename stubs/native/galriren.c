/* Stand-in for libgalriren, the native side of com.galriren.env. */
#include "asset_ref.h"

ASSET_REF_NATIVES(galriren)
