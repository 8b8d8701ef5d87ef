// Stand-in of the cronicasrp mod's attachments (see README): the character profile, saved with the player.
package pt.cronicasrp;

import java.util.function.*;
import net.minecraft.nbt.*;
import net.minecraft.resources.*;
import net.minecraft.server.level.*;
import net.neoforged.neoforge.attachment.*;
import net.neoforged.neoforge.registries.*;
import pt.cronicasrp.domain.*;

public final class ModAttachments {
    private static final AttachmentType<CharacterProfile> TYPE = NeoForgeRegistries.ATTACHMENT_TYPES.register(ResourceLocation.fromNamespaceAndPath("cronicasrp", "profile"),
        AttachmentType.builder(() -> new CharacterProfile("", false, 0)).serialize(new IAttachmentSerializer<CompoundTag, CharacterProfile>() {
            public CharacterProfile read(CompoundTag tag) { return new CharacterProfile(tag.getString("name"), tag.getBoolean("created"), tag.getLong("balance")); }
            public CompoundTag write(CharacterProfile p) {
                CompoundTag tag = new CompoundTag(); tag.putBoolean("created", p.created()); tag.putInt("moneyVersion", 1); tag.putLong("balance", p.balance()); tag.putString("name", p.name()); return tag;
            }
        }).build());
    public static final Supplier<AttachmentType<CharacterProfile>> PROFILE = () -> TYPE;
    private ModAttachments() {}
    /** Host helper: creates the player's character with a name and a balance in cents. */
    public static void create(ServerPlayer player, String name, long balance) { player.setData(TYPE, new CharacterProfile(name, true, balance)); }
}
