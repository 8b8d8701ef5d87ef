// Stand-in of the cronicasrp mod's character profile (see README).
package pt.cronicasrp.domain;

public record CharacterProfile(String name, boolean created, long balance) {
    public CharacterProfile withBalance(long next) { return new CharacterProfile(name, created, next); }
}
